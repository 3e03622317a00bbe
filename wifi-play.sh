#!/usr/bin/env bash
# WiFi and hotspot multiplayer between two running instances of the app: two network namespaces
# joined by a veth pair in a /30 stand for two phones on one WiFi (the hotspot joiner gets the
# host's address as its DHCP gateway), and each runs one WifiPlayer (Robolectric) from the build
# that `mvn test` made. No traffic leaves the two namespaces.
set -euo pipefail
cd "$(dirname "$0")"
for ns in kitti_host kitti_join; do ip netns del $ns 2>/dev/null || true; done
trap 'for ns in kitti_host kitti_join; do ip netns del $ns 2>/dev/null || true; done' EXIT
ip netns add kitti_host
ip netns add kitti_join
ip link add kitti0 netns kitti_host type veth peer name kitti1 netns kitti_join
ip -n kitti_host addr add 10.211.0.1/30 dev kitti0
ip -n kitti_join addr add 10.211.0.2/30 dev kitti1
for ns in kitti_host kitti_join; do
    ip -n $ns link set lo up
done
ip -n kitti_host link set kitti0 up
ip -n kitti_join link set kitti1 up

play() { # namespace, WifiPlayer method
    ip netns exec $1 mvn -o -q -B surefire:test -Dtest="WifiPlayer#$2" ${WIFI_LOG:-} \
        -Dkitti.gateway=10.211.0.1 -Dsurefire.reportsDirectory=target/wifi/$2 > target/wifi/$2.log 2>&1
}
pair() { # host method, joiner method
    play kitti_host $1 & local host=$!
    sleep 5
    play kitti_join $2 & local join=$!
    local failed=0
    wait $host || { echo "$1 failed"; tail -40 target/wifi/$1.log; failed=1; }
    wait $join || { echo "$2 failed"; tail -40 target/wifi/$2.log; failed=1; }
    grep -h " saw " target/wifi/$1.log target/wifi/$2.log || true
    return $failed
}
mkdir -p target/wifi
passed=0 failed=0
for players in "host join" "hostRefuses poorJoin" "hostsHotspotGuest hotspotJoin"; do
    if pair $players; then passed=$((passed + 1)); else failed=$((failed + 1)); fi
done
echo "multiplayer: $passed passed, $failed failed"
[ $failed -eq 0 ]
