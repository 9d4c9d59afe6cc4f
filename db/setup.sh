#!/bin/sh
# Starts MariaDB on this machine and loads the schema and the seed data into database waterbilling.
# Run it again at any time: it leaves a working database with the seed rows in place.
set -e
cd "$(dirname "$0")"
if ! mysqladmin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
    for i in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -e "CREATE DATABASE IF NOT EXISTS waterbilling;
CREATE USER IF NOT EXISTS 'billing'@'localhost' IDENTIFIED BY 'billing';
GRANT ALL PRIVILEGES ON waterbilling.* TO 'billing'@'localhost';"
mysql waterbilling < schema.sql
mysql waterbilling < seed.sql
echo "MariaDB is running; database waterbilling is ready."
