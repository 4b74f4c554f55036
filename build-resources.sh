#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): puts the classes of the AARs that
# maven-dependency-plugin copied into target/aar on the class path, compiles
# the app's resources with theirs through aapt into R and a resource apk, and
# writes the file through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar/x
res=() packages=()
for aar in $t/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  x=$t/aar/x/$name
  rm -rf "$x" && unzip -q -o "$aar" -d "$x"
  dest=$t/test-classes
  [ -f "$t/aar/main/$name.aar" ] && dest=$t/classes
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d $dest -x 'META-INF/*'
  if [ -d "$x/res" ] && [ "$dest" = $t/classes ]; then
    # aapt v1 wants <item type="id" name="x"/> where newer tools write <id name="x"/>
    find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$x/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/earningapp.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/earningapp.ap_
android_custom_package=com.telvizo.earningapp
EOF
