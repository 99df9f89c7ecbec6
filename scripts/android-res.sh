#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): puts the classes of every AAR dependency into
# target/classes and runs Debian's aapt over the app's resources and the libraries' resources,
# writing R.java with final ids (app and library packages) and target/resources.ap_ for Robolectric.
set -eu
cd "$(dirname "$0")/.."
aars=target/aars; exploded=target/aar-exploded; gen=target/generated-sources/r
rm -rf "$exploded" "$gen"; mkdir -p "$exploded" "$gen" target/classes
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir="$exploded/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
rm -rf target/classes/META-INF
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
  -F target/resources.ap_
