#!/bin/bash
# Points every host that the app's https:// URLs name at this machine (target/hosts, read through
# -Djdk.net.hosts.file) and makes the server stand-in's self-signed key for those names (target/stub.p12).
set -e
T=target; mkdir -p $T
hosts=$(grep -rhoE 'https://[A-Za-z0-9.-]+' src/main/java | sed 's#https://##' | sort -u | tr '\n' ' ')
line="127.0.0.1 $hosts"
[ -f $T/hosts ] && [ -f $T/stub.p12 ] && [ "$(cat $T/hosts)" = "$line" ] && exit 0
echo "$line" > $T/hosts
rm -f $T/stub.p12
san=$(for h in $hosts; do printf 'dns:%s,' $h; done)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=${san}ip:127.0.0.1" \
  -storetype PKCS12 -keystore $T/stub.p12 -storepass changeit -keypass changeit -noprompt 2>/dev/null
