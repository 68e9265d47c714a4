#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class paths, and runs Debian's aapt over the app's res/ and each
# AAR's res/ to make every R class (constant ids) and the resource APK (with src/main/assets) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  case "$name" in androidx.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]   # 11: the jar has no META-INF
    done
    touch "$dir/.done"
  fi
  [ "$out" = "$T/classes" ] || continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# The R packages that the app's sources import, and those whose files use R unimported.
packages+=(com.yixia.mpuser com.yixia.mpfeed com.yixia.mpsearch com.yixia.mpcomments com.yixia.mprecord
  com.yixia.video.videoeditor.uilibs com.yixia.smallvideo com.example.mp_business com.yixia.mp_home
  com.yixia.mpplayer com.yixia.mpcommon com.yixia.mpfeedclick com.yixia.mpchat io.rong.imkit com.yixia.mppush
  com.yixia.web com.yixia.mp_plugin)
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"

base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$base/$T/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.example.ins.flutter_ins_app
PROPS
