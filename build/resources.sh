#!/bin/bash
# Build step: fixes the unpacked AAR res/ (the three text fixes of Debian's aapt v1), makes R.java for the app and
# every AAR package plus the resource apk that Robolectric loads, puts the AARs' classes on the class path, and
# turns src/main/aidl into Java with Debian's aidl.
set -e
B=$1; A=$B/aars; G=$B/generated-sources/r; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $G; mkdir -p $G $B/classes $B/test-config/com/android/tools
for f in $B/aar-files/*.aar; do
  d=$A/$(basename $f .aar); [ -d $d ] || { mkdir -p $d; unzip -qo $f -d $d; }
done
S=(); P=com.fenrora.commonlibrary:com.dorrato.library:com.fenrora.quqianshou.core:com.push
for d in $A/*/; do
  [ -f $d/AndroidManifest.xml ] || continue
  if [ -d $d/res ] && [ ! -f $d/.fixed ]; then
    grep -rlE '<id name=' $d/res --include='*.xml' | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    grep -rlE '<attr [^>]*name="android:' $d/res --include='*.xml' | xargs -r sed -i -E '/<attr [^>]*name="android:/ s# format="[^"]*"##g'
    find $d/res -path '*/layout*' -name '*.xml' | xargs -r sed -i -E 's#"@id/#"@+id/#g'
  fi
  if [ ! -f $d/.fixed ]; then
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qqo $j -d $B/classes; done
    touch $d/.fixed
  fi
  P=$P:$(grep -oE 'package="[^"]+"' $d/AndroidManifest.xml | head -1 | sed 's/package="//; s/"//')
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && S+=(-S $d/res)
done
if [ ! -f $B/classes/.jetified ]; then java -cp "$B/tools/*" build/Jetify.java $B/classes/com/scwang; touch $B/classes/.jetified; fi
X=(); [ -d src/main/assets ] && X=(-A src/main/assets)
aapt package -f -m -J $G -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${X[@]}" --auto-add-overlay \
  -I $FW --extra-packages $P -F $B/resources.ap_
cat > $B/test-config/com/android/tools/test_config.properties <<P
android_resource_apk=$B/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenrora.quqianshou
P
if [ -d src/main/aidl ]; then
  rm -rf $B/generated-sources/aidl; mkdir -p $B/generated-sources/aidl
  find src/main/aidl -name '*.aidl' | xargs -r -n1 aidl -Isrc/main/aidl -o$B/generated-sources/aidl
fi
