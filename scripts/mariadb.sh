#!/usr/bin/env bash
# Installs MariaDB when missing, starts it when it isn't running, and creates the
# databases and the user that the tests and the example connect with (idempotent).
set -euo pipefail

if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  (setsid mariadbd-safe >/tmp/mariadb.log 2>&1 &)
  for _ in $(seq 1 60); do
    mariadb-admin ping --silent >/dev/null 2>&1 && break
    sleep 1
  done
  mariadb-admin ping --silent
fi

mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS dbtest1;
CREATE DATABASE IF NOT EXISTS dbtest2;
CREATE DATABASE IF NOT EXISTS dbtest3;
CREATE DATABASE IF NOT EXISTS dbexample;
CREATE USER IF NOT EXISTS 'dbuser'@'localhost' IDENTIFIED BY 'dbpass';
CREATE USER IF NOT EXISTS 'dbuser'@'127.0.0.1' IDENTIFIED BY 'dbpass';
GRANT ALL PRIVILEGES ON dbtest1.* TO 'dbuser'@'localhost', 'dbuser'@'127.0.0.1';
GRANT ALL PRIVILEGES ON dbtest2.* TO 'dbuser'@'localhost', 'dbuser'@'127.0.0.1';
GRANT ALL PRIVILEGES ON dbtest3.* TO 'dbuser'@'localhost', 'dbuser'@'127.0.0.1';
GRANT ALL PRIVILEGES ON dbexample.* TO 'dbuser'@'localhost', 'dbuser'@'127.0.0.1';
SQL
