#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs that copy-dependencies put in target/aars
# (classes into target/classes, the test ones into target/test-classes), makes R for both apps and
# for every AAR that has resources with Debian's aapt (the same ids for all), writes each app's
# resource package target/<app>.ap_ and the Robolectric config that points at it.
set -eu
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/robolectric"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

res=()
packages=com.lorsalin.icowatchlistpro
for aar in "$t"/aars/main/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
for aar in "$t"/aars/test/*.aar; do
  [ -f "$t/aars/main/$(basename "$aar")" ] && continue
  unzip -qo "$aar" classes.jar -d "$t/aar/test"
  unzip -qo "$t/aar/test/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
done

for app in free pro; do
  aapt package -f -m --auto-add-overlay -M "src/$app/AndroidManifest.xml" -I "$framework" \
    -S src/main/res "${res[@]}" -J "$t/generated-sources/r" -F "$t/$app.ap_" --extra-packages "$packages"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "src/$app/AndroidManifest.xml" | head -n 1)
  mkdir -p "$t/robolectric/$app/com/android/tools"
  cat > "$t/robolectric/$app/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/$app/AndroidManifest.xml
android_resource_apk=$PWD/$t/$app.ap_
android_custom_package=$package
EOF
done
