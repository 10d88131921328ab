#!/bin/bash
# Called by pom.xml: unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their
# classes on the class paths and makes R and the resource apk in one aapt run.
set -e
t=target
for a in $(find $t/aar -name '*.aar'); do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
mkdir -p $t/classes $t/aar/test-classes $t/generated-sources/r $t/test-classes/com/android/tools
for j in $(find $t/aar/main -name '*.jar'); do unzip -qo "$j" -x 'META-INF/*' -d $t/classes; done
for j in $(find $t/aar/test -name '*.jar'); do unzip -qo "$j" -x 'META-INF/*' -d $t/aar/test-classes; done
res=() packages=()
for m in $(find $t/aar/main -name AndroidManifest.xml); do
    mkdir -p "$(dirname "$m")/res"; res+=(-S "$(dirname "$m")/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
    "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
