#!/bin/bash
# Starts the local PostgreSQL 15 cluster, (re)creates role and database "standup" and loads standup.sql.
set -e
export PGOPTIONS="-c client_min_messages=warning"
cd "$(dirname "$0")"

if [ "$(id -u)" = 0 ]; then
  as_postgres() { runuser -u postgres -- "$@"; }
elif [ "$(id -un)" = postgres ]; then
  as_postgres() { "$@"; }
else
  as_postgres() { sudo -u postgres "$@"; }
fi

if ! pg_lsclusters -h | grep -q '^15 *main '; then
  as_postgres pg_createcluster 15 main
fi
if ! pg_lsclusters -h | grep -q '^15 *main .* online'; then
  # the cluster is down, so a socket lock left by an earlier run is stale (its PID may now be another process)
  as_postgres rm -f /var/run/postgresql/.s.PGSQL.5432.lock
  as_postgres pg_ctlcluster 15 main start
fi
for i in $(seq 1 30); do
  pg_isready -q -h localhost -p 5432 && break
  sleep 1
done
pg_isready -h localhost -p 5432

as_postgres psql -v ON_ERROR_STOP=1 -q <<'SQL'
DROP DATABASE IF EXISTS standup WITH (FORCE);
DROP ROLE IF EXISTS standup;
CREATE ROLE standup LOGIN PASSWORD 'standup';
CREATE DATABASE standup OWNER standup;
SQL
as_postgres psql -v ON_ERROR_STOP=1 -q -d standup -c 'CREATE EXTENSION IF NOT EXISTS fuzzystrmatch'

PGPASSWORD=standup psql -v ON_ERROR_STOP=1 -q -h localhost -U standup standup -f standup.sql
echo "database standup ready"
