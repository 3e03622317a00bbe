#!/usr/bin/env bash
# Unpacks the aar dependencies that Maven copied to target/aars, puts their classes on the
# compile classpath, and runs Debian's aapt once for the app and every aar with resources: it
# writes the R classes and target/resources.ap_, which Robolectric loads as the app's resources.
set -euo pipefail
framework=$1
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d $t/aar/$name
    [ -f $t/aar/$name/classes.jar ] && unzip -qo $t/aar/$name/classes.jar -d $t/classes -x 'META-INF/*'
    for jar in $t/aar/$name/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*'; done
    if [ -d $t/aar/$name/res ] && [ -n "$(ls -A $t/aar/$name/res)" ]; then
        res+=(-S $t/aar/$name/res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$name/AndroidManifest.xml | head -1)")
    fi
done
# aars that only the tests use (Robolectric's androidx.test parts) go on the test classpath
for aar in $t/test-aars/*.aar; do
    name=$(basename "$aar" .aar)
    if [ ! -f $t/aars/$name.aar ]; then
        unzip -qo "$aar" classes.jar -d $t/aar/$name
        unzip -qo $t/aar/$name/classes.jar -d $t/test-classes -x 'META-INF/*'
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" \
    -F $t/resources.ap_
here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_resource_apk=$here/$t/resources.ap_
android_custom_package=com.ixberio.kitti
PROPS
