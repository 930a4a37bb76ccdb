#!/bin/bash
# Stand-in POS server for the waiter tablet (tests and local runs): MariaDB with schema.sql and seed.sql
# in a temporary folder, the TCP gateway (Gateway.java) on the app's default port, the licence
# stand-in (the same gateway, refusing every call) on a second port, and the dish-picture file server
# (PictureServer.java: GET /menupic/<pic> from stubs/menupic) on the port the app asks. All on 127.0.0.1.
#
#   stubs/server.sh start | stop | status | restart
#
# start is idempotent (a running set is left alone); a fresh start reloads the seed data.
# Settings (environment): POS_PORT (1227), LICENSE_PORT (8686), DB_PORT (13306), MENUPIC_PORT (8181),
# STUBS_RUN (/tmp/pos-stubs).
set -u
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=${STUBS_RUN:-/tmp/pos-stubs}
POS_PORT=${POS_PORT:-1227}
LICENSE_PORT=${LICENSE_PORT:-8686}
DB_PORT=${DB_PORT:-13306}
MENUPIC_PORT=${MENUPIC_PORT:-8181}
SOCK=$RUN/mysql.sock
JAR=$HERE/target/pos-gateway.jar
OSUSER=$(id -un)

alive() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }

listening() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }

wait_port() {
	for _ in $(seq 1 100); do listening "$1" && return 0; sleep 0.2; done
	echo "nothing listens on port $1; see $RUN/*.log" >&2
	return 1
}

ports() {
	echo "POS gateway     127.0.0.1:$POS_PORT"
	echo "licence (refuses) 127.0.0.1:$LICENSE_PORT"
	echo "MariaDB         127.0.0.1:$DB_PORT (database pos, user pos, password pos)"
	echo "dish pictures   http://127.0.0.1:$MENUPIC_PORT/menupic/"
}

start_db() {
	alive "$RUN/mariadb.pid" && return 0
	rm -rf "$RUN/data" "$SOCK"
	mkdir -p "$RUN/data"
	mariadb-install-db --no-defaults --datadir="$RUN/data" --user="$OSUSER" --skip-test-db \
		--auth-root-authentication-method=socket > "$RUN/install.log" 2>&1 || { cat "$RUN/install.log" >&2; return 1; }
	/usr/sbin/mariadbd --no-defaults --datadir="$RUN/data" --socket="$SOCK" --port="$DB_PORT" \
		--bind-address=127.0.0.1 --pid-file="$RUN/mariadb.pid" --log-error="$RUN/mariadb.log" \
		--user="$OSUSER" --skip-name-resolve --skip-log-bin --innodb-buffer-pool-size=32M \
		--sql-mode=NO_ENGINE_SUBSTITUTION --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
		> /dev/null 2>&1 &
	wait_port "$DB_PORT" || return 1
	local sql="mariadb --no-defaults -S $SOCK -u $OSUSER"
	$sql -e "CREATE DATABASE pos CHARACTER SET utf8mb4;
		CREATE USER 'pos'@'%' IDENTIFIED BY 'pos'; GRANT ALL ON pos.* TO 'pos'@'%';" || return 1
	$sql pos < "$HERE/schema.sql" && $sql pos < "$HERE/seed.sql"
}

start_gateway() { # pidfile port target
	alive "$RUN/$1" && return 0
	nohup java -jar "$JAR" "$2" "$3" > "$RUN/${1%.pid}.log" 2>&1 &
	echo $! > "$RUN/$1"
	wait_port "$2"
}

build() {
	if [ ! -f "$JAR" ] || [ -n "$(find "$HERE/src" "$HERE/pom.xml" -newer "$JAR" 2>/dev/null)" ]; then
		mvn -q -B -f "$HERE/pom.xml" package > "$RUN/build.log" 2>&1 || { cat "$RUN/build.log" >&2; return 1; }
	fi
}

stop_pid() {
	if alive "$1"; then
		local pid; pid=$(cat "$1")
		kill "$pid"
		for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
	fi
	rm -f "$1"
}

case "${1:-}" in
start)
	mkdir -p "$RUN"
	build || exit 1
	start_db || exit 1
	start_gateway gateway.pid "$POS_PORT" \
		"jdbc:mariadb://127.0.0.1:$DB_PORT/pos?user=pos&password=pos&allowMultiQueries=true&jdbcCompliantTruncation=false" || exit 1
	start_gateway licence.pid "$LICENSE_PORT" refuse || exit 1
	if ! alive "$RUN/menupic.pid"; then
		nohup java -cp "$JAR" stubs.PictureServer "$MENUPIC_PORT" "$HERE/menupic" > "$RUN/menupic.log" 2>&1 &
		echo $! > "$RUN/menupic.pid"
		wait_port "$MENUPIC_PORT" || exit 1
	fi
	ports
	;;
stop)
	stop_pid "$RUN/gateway.pid"
	stop_pid "$RUN/licence.pid"
	stop_pid "$RUN/menupic.pid"
	stop_pid "$RUN/mariadb.pid"
	echo "stopped"
	;;
status)
	for p in gateway licence menupic mariadb; do
		if alive "$RUN/$p.pid"; then echo "$p running (pid $(cat "$RUN/$p.pid"))"; else echo "$p stopped"; fi
	done
	ports
	;;
restart)
	"$0" stop && "$0" start
	;;
*)
	echo "usage: $0 start|stop|status|restart" >&2
	exit 2
	;;
esac
