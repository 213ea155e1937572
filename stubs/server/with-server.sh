#!/bin/bash
# Stand-in for the app's backend: builds stubs/server/Server.java, its hosts file and certificates,
# then runs CMD with the server started around it (no CMD, or "serve": the server in the foreground).
set -e
cd "$(dirname "$0")/../.."
D=target/server ADDR=${SERVER_ADDR:-127.0.0.1} DATA=${SERVER_DATA:-stubs/server/data.json}
mkdir -p $D/classes
javac -d $D/classes stubs/server/Server.java
HOSTS=$(printf '%s\n' localhost api.example clients.appservice.example api.clients.appservice.example \
    api.community.example api.forumhost.example api.messages.example api.forum.example www.blog-feed.example \
    api.fitness-tracker.example api.members.example members.example helpdesk.members.example api.contests.example \
    api.videoservice.example api.clients.example api.clients.samplefit.example clients.samplefit.example \
    support.samplefit.example support.othersample.example api.community.samplefit.example www.samplefit.example \
    samplefit.zendesk.example player.vimeo.com $(grep -oE 'https?://[A-Za-z0-9.-]+' "$DATA" | cut -d/ -f3) | sort -u)
printf "$ADDR %s\n" $HOSTS > $D/hosts
if [ ! -f $D/keystore.jks ] || [ "$(cat $D/san 2>/dev/null)" != "$HOSTS" ]; then
    rm -f $D/keystore.jks $D/truststore.jks $D/server.cer
    keytool -genkeypair -keystore $D/keystore.jks -storepass changeit -keypass changeit -alias server -keyalg RSA \
        -validity 3650 -dname CN=stand-in-server -ext "SAN=$(printf 'dns:%s,' $HOSTS)ip:$ADDR" 2>/dev/null
    keytool -exportcert -keystore $D/keystore.jks -storepass changeit -alias server -rfc -file $D/server.cer 2>/dev/null
    keytool -importcert -noprompt -keystore $D/truststore.jks -storepass changeit -alias server -rfc -file $D/server.cer 2>/dev/null
    echo "$HOSTS" > $D/san
fi
RUN="java -Djava.awt.headless=true -cp $D/classes Server $ADDR $D/keystore.jks $DATA"
if [ $# = 0 ] || [ "$1" = serve ]; then exec $RUN; fi
$RUN &
PID=$!
trap 'kill $PID 2>/dev/null; wait $PID 2>/dev/null' EXIT
until (exec 3<>/dev/tcp/$ADDR/443) 2>/dev/null; do
    kill -0 $PID 2>/dev/null || { echo "stand-in server did not start" >&2; exit 1; }
    sleep 0.2
done
set +e
"$@"
exit $?
