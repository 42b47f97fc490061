#!/usr/bin/env bash
# Installs (when missing) and starts what the program and its tests need on this machine:
# MariaDB (database "faster", user faster/faster), Redis, and a local SMTP stand-in on 127.0.0.1:2525.
set -eu
need=""
command -v mariadbd >/dev/null 2>&1 || need="$need mariadb-server"
command -v redis-server >/dev/null 2>&1 || need="$need redis-server"
/usr/bin/python3 -c 'import aiosmtpd' >/dev/null 2>&1 || need="$need python3-aiosmtpd"
if [ -n "$need" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null
fi
if ! mariadb -uroot -e 'select 1' >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd-safe --user=mysql --log-bin=mysql-bin --binlog-format=ROW --server-id=1 >/dev/null 2>&1 &)
  for _ in $(seq 1 60); do mariadb -uroot -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot -e "CREATE DATABASE IF NOT EXISTS faster CHARACTER SET utf8mb4;
  CREATE USER IF NOT EXISTS 'faster'@'localhost' IDENTIFIED BY 'faster';
  CREATE USER IF NOT EXISTS 'faster'@'127.0.0.1' IDENTIFIED BY 'faster';
  GRANT ALL ON *.* TO 'faster'@'localhost' WITH GRANT OPTION;
  GRANT ALL ON *.* TO 'faster'@'127.0.0.1' WITH GRANT OPTION;"
redis-cli ping >/dev/null 2>&1 || redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save '' >/dev/null
for _ in $(seq 1 20); do redis-cli ping >/dev/null 2>&1 && break; sleep 0.5; done
if ! (exec 3<>/dev/tcp/127.0.0.1/2525) 2>/dev/null; then
  mkdir -p data
  (nohup /usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:2525 > data/smtp.log 2>&1 &)
fi
echo "services up: mariadb, redis, smtp(127.0.0.1:2525, mails in data/smtp.log)"
