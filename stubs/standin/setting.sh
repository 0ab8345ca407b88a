#!/usr/bin/env bash
# Setting for the stand-in server (standin.StandInServer): writes <dir>/hosts, which maps the
# servers' host names to this machine (for -Djdk.net.hosts.file), and makes the stand-in's
# self-signed certificate (<dir>/standin.jks, its SAN listing every host) plus a trust store
# holding it (<dir>/standin-trust.jks, for -Djavax.net.ssl.trustStore; password changeit).
set -e
dir=${1:-target}
mkdir -p "$dir"
hosts="api.media-app.example api.magazine.example api.publisher.example api.mediaportal.example api.radio-app.example
 api.newsdigest.example tracker.example track.newsdigest.example engage.publisher.example analytics.example
 admin.mangomolo.com media.example"
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$dir/hosts"
if [ ! -f "$dir/standin-trust.jks" ] || [ "$0" -nt "$dir/standin-trust.jks" ]; then
  rm -f "$dir/standin.jks" "$dir/standin-trust.jks" "$dir/standin.cer"
  san=$(printf 'dns:%s,' $hosts)
  keytool -genkeypair -keystore "$dir/standin.jks" -storetype JKS -storepass changeit -keypass changeit -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=${san%,}" 2>/dev/null
  keytool -exportcert -keystore "$dir/standin.jks" -storepass changeit -alias standin -rfc -file "$dir/standin.cer" 2>/dev/null
  keytool -importcert -noprompt -keystore "$dir/standin-trust.jks" -storetype JKS -storepass changeit -alias standin \
    -file "$dir/standin.cer" 2>/dev/null
fi
