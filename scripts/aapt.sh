#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path (target/classes), links the app's resources with theirs
# through Debian's aapt (R.java with final ids for the app and every AAR package, the resources
# apk), and writes the config through which Robolectric finds the app.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
pkgs=()
for aar in $t/aars/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 does not know the <id name="x"/> shorthand
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.garvilix.gdapplication
PROPS
