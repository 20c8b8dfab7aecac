# Selects a JDK 25 (sourced by .ci/run and ./start): JAVA_HOME if it is 25, else the first under /usr/lib/jvm.
if ! "${JAVA_HOME:-/nonexistent}/bin/java" -version 2>&1 | grep -q 'version "25'; then
    for candidate in /usr/lib/jvm/*25* /usr/lib/jvm/*; do
        if "$candidate/bin/java" -version 2>&1 | grep -q 'version "25'; then
            export JAVA_HOME="$candidate"
            break
        fi
    done
fi
export PATH="$JAVA_HOME/bin:$PATH"
