# Unpacks the AARs, puts their classes on the class paths and builds R and resources.ap_ with Debian's aapt.
set -e
T=${1:-target}
mkdir -p $T/classes $T/test-classes
for f in $T/aar/*.aar $T/aar-classes/*.aar; do n=$(basename $f .aar); rm -rf $T/aars/$n; mkdir -p $T/aars/$n; unzip -qo $f -d $T/aars/$n; done
for j in $T/aars/*/classes.jar $T/aars/*/libs/*.jar; do [ -f $j ] || continue; case $j in */monitor-*) unzip -qo $j -d $T/test-classes;; *) unzip -qo $j -d $T/classes;; esac; done
rm -rf $T/res-aar $T/generated-sources/r; mkdir -p $T/res-aar $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P="com.moe.pushlibrary:com.mivarex.circleimagelibrary"
for f in $T/aar/*.aar; do d=$T/aars/$(basename $f .aar); n=$(basename $d)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then cp -r $d/res $T/res-aar/$n; S="$S -S $T/res-aar/$n"; fi
  P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
grep -rl '<id name' $T/res-aar | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $A -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $P
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=series.test.online.com.onlinetestseries
P
