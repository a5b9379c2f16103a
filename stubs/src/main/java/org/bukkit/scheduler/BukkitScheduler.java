// Stand-in for the Bukkit API, not the real one: delayed tasks, 50 ms a tick. The stand-in server has no
// main thread that ticks, so a task for the main thread runs on a timer thread.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final Timer timer = new Timer(true);

	public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		}, delay * 50);
	}

	public void cancel() {
		timer.cancel();
	}
}
