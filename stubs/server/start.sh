#!/usr/bin/env bash
# Stand-in backend: compiles and starts the local server (127.0.0.1:443 https, 127.0.0.1:80 http) detached.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=$(cd "$HERE/../.." && pwd)/target/server
GSON=$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
[ -f "$GSON" ] || mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
mkdir -p "$OUT/classes"
bash "$HERE/stop.sh"
javac -encoding UTF-8 -nowarn -Xlint:-unchecked -cp "$GSON" -d "$OUT/classes" "$HERE"/src/*.java
if [ ! -f "$OUT/keystore.p12" ] || [ ! -f "$OUT/truststore.p12" ]; then
    rm -f "$OUT/keystore.p12" "$OUT/truststore.p12"
    SAN=$(sed 's/#.*//' "$HERE/hosts" | awk 'NF > 1 { for (i = 2; i <= NF; i++) printf ",dns:%s", $i }')
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.shop.example -ext "SAN=ip:127.0.0.1$SAN" \
        -keystore "$OUT/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -rfc -alias server -keystore "$OUT/keystore.p12" -storepass changeit -file "$OUT/server.cer"
    keytool -importcert -noprompt -alias server -file "$OUT/server.cer" -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass changeit
fi
cd "$OUT"
setsid nohup java -cp "$OUT/classes:$GSON" Server "$HERE/data.json" "$OUT/keystore.p12" > "$OUT/server.log" 2>&1 < /dev/null &
echo $! > "$OUT/pid"
for i in $(seq 60); do
    if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
        echo "server started, pid $(cat "$OUT/pid"), log $OUT/server.log"
        exit 0
    fi
    kill -0 "$(cat "$OUT/pid")" 2>/dev/null || break
    sleep 0.5
done
echo "server did not start, see $OUT/server.log" >&2
tail -20 "$OUT/server.log" >&2
exit 1
