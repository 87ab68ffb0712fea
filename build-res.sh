#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and resources.ap_ with Debian's aapt.
# Run by the pom in generate-sources, from the project folder; $1 is the framework-res.apk.
set -euo pipefail
fw="$1"; t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/test-classes/com/android/tools
# each AAR unzipped into a folder named by its repository path (two runtime-1.1.1.aar differ by group)
for kind in aar aar-test; do
  [ -d $t/$kind-files ] || continue
  (cd $t/$kind-files && find . -name '*.aar') | while read -r f; do
    d=$t/$kind/${f%.aar}; [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$t/$kind-files/$f" -d "$d"; }
  done
done
for aar in $(find $t/aar -name AndroidManifest.xml -printf '%h\n'); do
  for j in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]; fi
  done
done
for aar in $(find $t/aar-test -name AndroidManifest.xml -printf '%h\n' 2>/dev/null); do
  if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d $t/test-classes -x 'META-INF/*' || [ $? = 11 ]; fi
done
res=(); pkgs=()
for aar in $(find $t/aar -name AndroidManifest.xml -printf '%h\n' | sort); do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$fw" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bribetix.iot
PROPS
