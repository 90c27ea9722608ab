#!/bin/bash
# Starts the bundled PostgreSQL, whose data directory is pgsql/data under the install root:
# initialises it on first use, starts it when it is not running, creates the database named in
# conf/database_params.conf and loads src/main/resources/schema.sql. initdb and pg_ctl refuse
# root, so under root they run as the postgres user.
set -e
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
PGBIN="$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)"
URL="$(sed -n 's/^url=//p' "$ROOT/conf/database_params.conf")"
PORT="$(echo "$URL" | sed -E 's#^[^/]*//[^:/]+:([0-9]+)/.*#\1#')"
DB="$(echo "$URL" | sed -E 's#^.*/([^/?]+)([?].*)?$#\1#')"
DATA="$ROOT/pgsql/data"
AS=""
mkdir -p "$ROOT/pgsql" "$ROOT/logs/sps"
if [ "$(id -u)" = 0 ]; then
    AS="runuser -u postgres --"
    chown postgres "$ROOT/pgsql"
    # The postgres user needs to pass through every folder above the data directory.
    DIR="$ROOT"
    until $AS test -w "$ROOT/pgsql" || [ "$DIR" = / ]; do
        chmod o+x "$DIR"
        DIR="$(dirname "$DIR")"
    done
fi
if [ ! -f "$DATA/PG_VERSION" ]; then
    $AS "$PGBIN/initdb" -D "$DATA" -U postgres --auth=trust -E UTF8 > /dev/null
fi
if ! $AS "$PGBIN/pg_ctl" -D "$DATA" status > /dev/null; then
    $AS "$PGBIN/pg_ctl" -D "$DATA" -l "$ROOT/pgsql/postgres.log" -w -o "-p $PORT -k /tmp" start > /dev/null
fi
export PGOPTIONS="-c client_min_messages=warning"
PSQL="psql -h localhost -p $PORT -U postgres -v ON_ERROR_STOP=1 -q"
if [ "$($PSQL -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = '$DB'")" != 1 ]; then
    $PSQL -d postgres -c "CREATE DATABASE \"$DB\""
fi
$PSQL -d "$DB" -f "$ROOT/src/main/resources/schema.sql"
echo "PostgreSQL is running on port $PORT with the database $DB"
