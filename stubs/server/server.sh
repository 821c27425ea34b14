#!/usr/bin/env bash
# Starts or stops the backend replacement for the app's server (stubs/server/*.java), used by the
# tests and the start run: 127.0.0.1 port 80 (http) and 443 (https), state seeded from seed.json.
#   bash stubs/server/server.sh start   # makes tls/ key stores if missing, compiles, starts, waits
#   bash stubs/server/server.sh stop
# Log: target/server.log, pid: target/server.pid. Binding ports 80/443 needs root.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
root="$(cd "$here/../.." && pwd)"
target="$root/target"
classes="$target/server-classes"
pidfile="$target/server.pid"
gson="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"

running() { [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; }

answers() { # true when http://127.0.0.1/ answers 200
  ( exec 3<>/dev/tcp/127.0.0.1/80 && printf 'GET / HTTP/1.0\r\nHost: api.example\r\n\r\n' >&3 &&
    IFS= read -r line <&3 && [[ "$line" == HTTP/1.?" 200"* ]] ) 2>/dev/null
}

make_tls() {
  local tls="$here/tls"
  [ -f "$tls/server.jks" ] && [ -f "$tls/truststore.jks" ] && return 0
  mkdir -p "$tls"
  rm -f "$tls/server.jks" "$tls/truststore.jks" "$tls/server.cer"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext SAN=dns:api.example,dns:api.server.example,dns:events.example,dns:localhost,ip:127.0.0.1 \
    -keystore "$tls/server.jks" -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias server -keystore "$tls/server.jks" -storepass changeit -file "$tls/server.cer"
  keytool -importcert -alias server -file "$tls/server.cer" -keystore "$tls/truststore.jks" -storepass changeit -noprompt
  rm -f "$tls/server.cer"
}

start() {
  if running; then echo "server already running (pid $(cat "$pidfile"))"; return 0; fi
  make_tls
  [ -f "$gson" ] || (cd /tmp && mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1)
  rm -rf "$classes"
  mkdir -p "$classes"
  javac -encoding UTF-8 -nowarn -cp "$gson" -d "$classes" "$here"/*.java
  nohup java -Djava.awt.headless=true -cp "$classes:$gson" Server "$here/seed.json" "$here/tls/server.jks" changeit \
    >"$target/server.log" 2>&1 </dev/null &
  echo $! >"$pidfile"
  for _ in $(seq 60); do
    if running && grep -q '^listening' "$target/server.log" && answers; then echo "server started (pid $(cat "$pidfile")), log $target/server.log"; return 0; fi
    running || break
    sleep 0.5
  done
  echo "server did not answer on http://127.0.0.1/; log follows" >&2
  cat "$target/server.log" >&2
  stop
  return 1
}

stop() {
  if running; then
    local pid; pid="$(cat "$pidfile")"
    kill "$pid"
    for _ in $(seq 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
    echo "server stopped (pid $pid)"
  fi
  rm -f "$pidfile"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
