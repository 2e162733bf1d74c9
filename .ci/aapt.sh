#!/bin/sh
# Unpacks each AAR (classes into target/classes, res for aapt) and makes R and the resource table.
# $1: the framework-res.apk to link against; $2: the other packages that get an R (colon-separated).
set -e
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r
RES=""
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$a" classes.jar 'res/*' -d "$d" 2>/dev/null || true
    # the old support library is there for Glide 3's types only; its resources clash with androidx's
    case $n in support-*|runtime-1.1.1|viewmodel-1.1.1) rm -rf "$d/res" ;; esac
    for f in "$d"/res/values*/*.xml; do
      [ -f "$f" ] && sed -i -E 's#<id name="([^"]*)"[ ]*/>#<item type="id" name="\1"/>#g' "$f"
    done
  fi
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1 || true; }
  [ -d "$d/res" ] && RES="$RES -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I "$1" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$2"
