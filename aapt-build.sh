#!/bin/bash
# Android resource/AAR step, run by exec-maven-plugin in generate-sources (cwd = project dir).
# Needs Debian packages: aapt android-framework-res unzip.
#  1. unpack the AARs that maven-dependency-plugin copied to target/aar-files/{main,all}
#  2. classes.jar (+ libs/*.jar) of main AARs -> target/classes, of test-only AARs -> target/test-classes
#  3. aapt: R.java for mobi.belrafen.cleaner + every library that has resources, and target/resources.ap_ (res + assets)
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

extract_classes() { # <unpacked-aar-dir> <dest>; unzip exit 11 = jar without .class files
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && { unzip -q -o "$j" '*.class' -d "$2" || [ $? -eq 11 ]; }
  done
  return 0
}

res=() pkgs=()
for f in "$T"/aar-files/main/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"; mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  extract_classes "$d" "$T/classes"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then   # library with resources: its res dir + its R class
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
for f in "$T"/aar-files/all/*.aar; do   # test-scope AARs (Robolectric's androidx.test:monitor, ...)
  [ -e "$T/aar-files/main/$(basename "$f")" ] && continue
  d="$T/aar/test/$(basename "$f" .aar)"; mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  extract_classes "$d" "$T/test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"
