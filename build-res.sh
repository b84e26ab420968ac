#!/usr/bin/env bash
# Builds target/app.apk, the app's resources at R.java's ids, and target/monitor.jar for the tests.
# $1: the local Maven repository.
set -e
R=$PWD/src/main/java/com/obtalio/udmobile/R.java
mkdir -p target/res/values target/res/raw target/res/drawable target/npm
awk 'BEGIN{print "<resources>"} /class/{t=$5} / int /{n=$4; if(t=="style") gsub("_",".",n)
  printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", t, n, $6} END{print "</resources>"}' $R >target/res/values/public.xml
cd target/npm
for p in katex@0.19.1 mermaid@11.17.2 @expo-google-fonts/material-symbols@0.4.56 expo-router@59.0.1; do
  mkdir -p ${p%@*} && tar xzf $(npm pack -q $p) -C ${p%@*} --strip-components=1
done
for f in $(find katex/dist/fonts/*.ttf expo-router/assets @expo-google-fonts/*/400Regular); do
  n=$(echo node_modules/${f%.*} | tr A-Z/ a-z_ | tr -cd a-z0-9_)
  t=$(awk -v n=$n '/class/{t=$5} $4==n{print t}' $R)
  [ -z "$t" ] || cp $f ../res/$t/$n.${f##*.}
done
cp katex/dist/katex.min.css ../res/raw/assets_webview_katexmincss.css
cp katex/dist/katex.min.js ../res/raw/assets_webview_katexminjs.js
cp mermaid/dist/mermaid.min.js ../res/raw/assets_webview_mermaidminjs.js
cd ..
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res -S res \
  -I /usr/share/android-framework-res/framework-res.apk -F app.apk
unzip -p $1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar classes.jar >monitor.jar
