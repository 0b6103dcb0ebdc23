#!/usr/bin/env bash
# Android side of the Maven build (run by maven-antrun in generate-sources):
# unpacks the AAR dependencies (classes into target/classes, test-only ones into
# target/test-classes), builds R and target/resources.ap_ with Debian's aapt, and
# compiles the stand-in of the native library "baseurl" into target/native.
set -euo pipefail
T=${1:-target}
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/native
res_args=() packages=()
for aar in $T/aars/all/*.aar; do
  name=$(basename "$aar" .aar) dir=$T/aar/$name out=$T/test-classes
  [ -f "$T/aars/main/$name.aar" ] && out=$T/classes
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' -d "$out"
  done
  [ "$out" = $T/classes ] || continue
  if [ -d "$dir/res" ]; then
    # Debian's aapt does not take the <id name="x"/> shorthand of newer AARs
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  stubs/native/baseurl.c -o $T/native/libbaseurl.so
