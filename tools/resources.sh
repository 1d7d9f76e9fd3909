#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts each AAR's classes on the class path and makes
# R and the resource apk with Debian's aapt. AARs that only the tests use go to the test classes.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
aars=$out/aar
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aar-x"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  x=$out/aar-x/$name
  rm -rf "$x" && mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
  group=${name%%.*}
  artifact=${name#*.}
  dest=$out/test-classes
  # compile-aars.txt lists group:artifact:aar:version:scope of the main code's AARs
  while IFS= read -r line; do
    case "$line" in *:aar:*:compile*) g=$(echo "$line" | awk -F: '{gsub(/^ +/,"",$1); print $1}')
      a=$(echo "$line" | awk -F: '{print $2}')
      [ "$name" = "$g.$a" ] && dest=$out/classes ;; esac
  done < "$out/compile-aars.txt"
  if [ -f "$x/classes.jar" ]; then unzip -q -o "$x/classes.jar" -x "META-INF/*" -d "$dest" 2>/dev/null || [ $? -eq 11 ]; fi
  if [ "$dest" = "$out/classes" ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
# the server's certificate for the https hosts, trusted by the tests and the start command
if [ ! -f "$out/server.jks" ]; then
  keytool -genkeypair -keystore "$out/server.jks" -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in -noprompt \
    -ext "SAN=$(sed -n 's/^127\.0\.0\.1[[:space:]]*//p' stubs/hosts | tr ' ' '\n' | grep . | sed 's/^/dns:/' | paste -sd, -)"
fi
