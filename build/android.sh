#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the support AARs, which Maven leaves off the
# class path, into target/classes (test-only ones into target/test-classes) and has Debian's aapt
# make R and resources.ap_ from the app's manifest, res and assets and the AARs' res.
set -e
target=$1
framework=$2
res=(-S src/main/res)
packages=()
unpack() {
    for aar in "$target/aars/$1"/*.aar; do
        name=$(basename "$aar" .aar)
        [ "$1" = test ] && [ -f "$target/aars/main/$name.aar" ] && continue
        dir=$target/aar/$name
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
        if [ "$1" = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack main "$target/classes"
unpack test "$target/test-classes"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    -A src/main/assets --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
