#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars (their
# classes.jar into the class path, res/ and assets/ for aapt), then aapt makes R and the
# resource package, and Robolectric gets test_config.properties pointing at them.
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar-x" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/test-libs" "$T/classes" "$T/test-classes/com/android/tools" "$T/assets" "$T/generated-sources/r"
cp -r src/main/assets/. "$T/assets/"
RES=()
PKGS=com.android.gallery5de
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  unzip -qo "$aar" -d "$d"
  case "$name" in
    androidx.test*) unzip -qo "$d/classes.jar" -d "$T/test-libs"; continue ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$T/assets" -J "$T/generated-sources/r" \
  --extra-packages "$PKGS" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.privorix.youclean
PROPS
