#!/bin/bash
# Starts the replacement server of stubs/server (see StubServer.java) in the background on 127.0.0.1:80 and :443.
set -e
cd "$(dirname "$0")/../.."
OUT=target/stub-server
HOSTS=$(awk '!/^#/ { $1 = ""; print }' stubs/hosts)     # the names stubs/hosts maps to 127.0.0.1: the certificate's SAN
mkdir -p "$OUT/work"

if [ -f "$OUT/server.pid" ] && kill -0 "$(cat "$OUT/server.pid")" 2>/dev/null; then
    echo "stub server already running (pid $(cat "$OUT/server.pid"))"
    exit 0
fi

if [ ! -f "$OUT/keystore.jks" ] || [ ! -f "$OUT/truststore.jks" ]; then
    rm -f "$OUT/keystore.jks" "$OUT/truststore.jks" "$OUT/server.crt"
    SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
    {
        keytool -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
            -dname "CN=media-api.example, O=Stub server" -ext "SAN=$SAN" \
            -keystore "$OUT/keystore.jks" -storetype JKS -storepass stubpass -keypass stubpass &&
        keytool -exportcert -alias stub-server -keystore "$OUT/keystore.jks" -storepass stubpass -file "$OUT/server.crt" &&
        keytool -importcert -noprompt -alias stub-server -file "$OUT/server.crt" \
            -keystore "$OUT/truststore.jks" -storetype JKS -storepass stubpass
    } > "$OUT/keytool.log" 2>&1 || { cat "$OUT/keytool.log" >&2; rm -f "$OUT/keystore.jks" "$OUT/truststore.jks"; exit 1; }
fi

nohup java -Djava.awt.headless=true stubs/server/StubServer.java stubs/server "$OUT/keystore.jks" stubpass "$OUT/work" \
    > "$OUT/server.log" 2>&1 &
echo $! > "$OUT/server.pid"

# wait (at most 60 s) until both ports answer
i=0
until (exec 3<>/dev/tcp/127.0.0.1/80 && exec 4<>/dev/tcp/127.0.0.1/443) 2>/dev/null; do
    i=$((i + 1))
    if [ $i -gt 120 ] || ! kill -0 "$(cat "$OUT/server.pid")" 2>/dev/null; then
        echo "stub server did not come up; log:" >&2
        cat "$OUT/server.log" >&2
        kill "$(cat "$OUT/server.pid")" 2>/dev/null || true
        rm -f "$OUT/server.pid"
        exit 1
    fi
    sleep 0.5
done
echo "stub server up (pid $(cat "$OUT/server.pid")), log $OUT/server.log"
