#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aars by Maven), puts their classes on the class
# path, makes R and the resource apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=target
rm -rf $t/aar $t/gen && mkdir -p $t/aar $t/gen $t/classes $t/test-classes/com/android/tools
res=() packages=com.elriren.broker.core
for f in $t/aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d $t/aar/$n
  case $n in
    monitor-*|espresso-*) dest=$t/test-classes ;; # Robolectric's own, test scope
    *) dest=$t/classes
       packages=$packages:$(grep -o 'package="[^"]*"' $t/aar/$n/AndroidManifest.xml | cut -d'"' -f2)
       [ -d $t/aar/$n/res ] && res+=(-S $t/aar/$n/res) ;;
  esac
  unzip -qo $t/aar/$n/classes.jar -d $dest
done
aapt package -f -m -J $t/gen -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A $t/aar/robototextview-2.5.0/assets -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/resources.ap_
android_custom_package=br.com.garvalor.imovelwebcorretores
END
