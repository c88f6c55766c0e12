#!/bin/sh -e
npm install
mvn -q dependency:copy-dependencies
for a in target/dependency/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d target/classes
done
sed -i 's/<id /<item type="id" /' target/dependency/*/res/values/values.xml
CAP=node_modules/@capacitor/android/capacitor/src/main
P=com.getcapacitor.android
S=
for d in target/dependency/*/; do
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  [ -d "$d/res" ] && S="$S -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $CAP/res $S \
  -I target/dependency/android-all-*.jar -A src/main/assets -A $CAP/assets \
  -F target/app.apk -J target --extra-packages $P
javac -d target/classes -cp "target/classes:target/dependency/*" $(find $CAP/java target -name '*.java')
mvn test
