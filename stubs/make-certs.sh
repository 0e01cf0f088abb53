#!/bin/sh
# Makes the stub backend's self-signed server key and a trust store holding its certificate (nothing
# of it is committed). Usage: sh stubs/make-certs.sh OUTDIR -> OUTDIR/server.p12 (PKCS12, for
# -Dstub.keystore) and OUTDIR/truststore.jks (JKS, for -Djavax.net.ssl.trustStore), password changeit.
set -e
out="$1"
[ -n "$out" ] || { echo "usage: $0 OUTDIR" >&2; exit 2; }
[ -f "$out/truststore.jks" ] && [ -f "$out/server.p12" ] && exit 0
mkdir -p "$out"
rm -f "$out/server.p12" "$out/server.crt" "$out/truststore.jks"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.app.example" \
  -ext "SAN=dns:api.app.example,dns:backend.example,dns:graph.facebook.com,dns:maps.googleapis.com,dns:api.parse.com,dns:localhost,ip:127.0.0.1" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias server -keystore "$out/server.p12" -storepass changeit -file "$out/server.crt"
keytool -importcert -noprompt -alias server -file "$out/server.crt" \
  -keystore "$out/truststore.jks" -storetype JKS -storepass changeit
