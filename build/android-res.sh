#!/bin/bash
# Unzips the AARs that Maven copied to target/aars, links the app's and their resources with
# aapt (R classes under target/generated-sources/r) and puts their classes on the class path.
set -e
FRAMEWORK="$1"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    case "$d" in
      *monitor*) unzip -qq -o "$d/classes.jar" -d $T/test-classes ;;
      *) unzip -qq -o "$d/classes.jar" -d $T/classes ;;
    esac
  fi
  case "$d" in *monitor*) continue ;; esac
  if [ -f "$d/res/values/values.xml" ]; then
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
  fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I "$FRAMEWORK" -F $T/resources.ap_ -J $T/generated-sources/r --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.kanjikodescb.mybank
P
