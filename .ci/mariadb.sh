#!/usr/bin/env bash
# Installs MariaDB when it is missing, starts it, and creates the database and user that the
# plugin's config defaults name (MySQL.Database BountyPlus, MySQL.Username username, MySQL.Password password).
set -eu
as_root() { if [ "$(id -u)" -eq 0 ]; then "$@"; else sudo "$@"; fi; }
if ! command -v mariadbd >/dev/null 2>&1; then
  as_root apt-get update -q || true
  as_root env DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server >/dev/null
fi
if ! as_root mariadb-admin ping >/dev/null 2>&1; then
  as_root service mariadb start >/dev/null 2>&1 || {
    as_root mkdir -p /run/mysqld && as_root chown mysql:mysql /run/mysqld
    as_root sh -c 'mysqld_safe >/dev/null 2>&1 &'
  }
  for _ in $(seq 60); do as_root mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
as_root mariadb -e "CREATE DATABASE IF NOT EXISTS BountyPlus;
  CREATE USER IF NOT EXISTS 'username'@'localhost' IDENTIFIED BY 'password';
  CREATE USER IF NOT EXISTS 'username'@'127.0.0.1' IDENTIFIED BY 'password';
  GRANT ALL ON BountyPlus.* TO 'username'@'localhost';
  GRANT ALL ON BountyPlus.* TO 'username'@'127.0.0.1';"
echo "MariaDB is running: database BountyPlus, user username/password"
