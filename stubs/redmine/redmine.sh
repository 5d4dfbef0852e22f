#!/bin/bash
# The local Redmine for 002_rest: Debian's own `redmine` package (sqlite3) with the stand-in plug-in mis_crm
# (CRM routes and the MIS licence server), on 127.0.0.1.
#
#   stubs/redmine/redmine.sh start   install when missing, configure, start in the background, wait until it answers
#   stubs/redmine/redmine.sh stop    stop the server started here (by its PID)
#
# Settings: REDMINE_PORT (default 3456), REDMINE_API_KEY (admin's API key; default: the one Redmine made),
# STATE_DIR (pid, logs; default ${TMPDIR:-/tmp}/redmine-state). Admin's login is admin/admin.
set -euo pipefail

STATE_DIR=${STATE_DIR:-${TMPDIR:-/tmp}/redmine-state}
PORT=${REDMINE_PORT:-3456}
export REDMINE_API_KEY=${REDMINE_API_KEY:-}
RM=/usr/share/redmine
PLUGIN=$(cd "$(dirname "$0")" && pwd)/mis_crm
export DEBIAN_FRONTEND=noninteractive

as_www() {
	setpriv --reuid=www-data --regid=www-data --init-groups env HOME=/tmp RAILS_ENV=production REDMINE_INSTANCE=default "$@"
}

stop() {
	[ -f "$STATE_DIR/redmine.pid" ] || return 0
	local pid
	pid=$(cat "$STATE_DIR/redmine.pid")
	kill "$pid" 2>/dev/null || true
	for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
	rm -f "$STATE_DIR/redmine.pid"
}

case "${1:-}" in
	stop) stop; exit 0 ;;
	start) ;;
	*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac

mkdir -p "$STATE_DIR"
chmod 755 "$STATE_DIR"
if [ "$(dpkg-query -W -f='${db:Status-Abbrev}\n' redmine redmine-sqlite 2>/dev/null | grep -c '^ii')" != 2 ]; then
	echo "installing Debian's redmine and redmine-sqlite"
	apt-get update -qq
	# dbconfig-common creates and migrates the sqlite database and loads the default data
	debconf-set-selections <<'DEB'
redmine redmine/current-instances string default
redmine redmine/instances/default/dbconfig-install boolean true
redmine redmine/instances/default/database-type select sqlite3
redmine redmine/instances/default/default-language select en
DEB
	apt-get install -y --no-install-recommends redmine redmine-sqlite > "$STATE_DIR/apt-install.log" 2>&1 \
		|| { tail -50 "$STATE_DIR/apt-install.log"; exit 1; }
fi

# the plug-in folder's name must be the plug-in's id
mkdir -p "$RM/plugins"
ln -sfn "$PLUGIN" "$RM/plugins/mis_crm"

cat > "$STATE_DIR/configure.rb" <<'RUBY'
Redmine::Plugin.migrate
Setting.rest_api_enabled = '1'
admin = User.find_by_login!('admin')
admin.must_change_passwd = false
admin.save!
if ENV['REDMINE_API_KEY'].to_s != ''
  token = admin.api_token || admin.create_api_token(action: 'api')
  token.update_column(:value, ENV['REDMINE_API_KEY'])
end
# the MIS's custom fields that 001_mis names
ProjectCustomField.find_by(name: 'Kundenstatus') ||
  ProjectCustomField.create!(name: 'Kundenstatus', field_format: 'string', visible: true)
IssueCustomField.find_by(name: 'Abostatus') ||
  IssueCustomField.create!(name: 'Abostatus', field_format: 'string', visible: true, is_for_all: true, trackers: Tracker.all)
RUBY
chmod 644 "$STATE_DIR/configure.rb"
(cd "$RM" && as_www bin/rails runner "$STATE_DIR/configure.rb") > "$STATE_DIR/configure.out" 2>&1 \
	|| { cat "$STATE_DIR/configure.out"; exit 1; }

stop
# rackup needs webrick preloaded (ruby 3 no longer bundles it); setpriv keeps $! the server's PID
(cd "$RM" && exec setpriv --reuid=www-data --regid=www-data --init-groups \
	env HOME=/tmp RAILS_ENV=production REDMINE_INSTANCE=default RUBYOPT=-rwebrick \
	rackup -E production -o 127.0.0.1 -p "$PORT") > "$STATE_DIR/server.log" 2>&1 &
echo $! > "$STATE_DIR/redmine.pid"
for _ in $(seq 1 1200); do
	curl -sf -o /dev/null -u admin:admin "http://127.0.0.1:$PORT/users/current.xml" && break
	kill -0 "$(cat "$STATE_DIR/redmine.pid")" 2>/dev/null || { cat "$STATE_DIR/server.log"; exit 1; }
	sleep 0.1
done
curl -sf -o /dev/null -u admin:admin "http://127.0.0.1:$PORT/users/current.xml" || { echo "Redmine does not answer"; exit 1; }
echo "Redmine ready on http://127.0.0.1:$PORT (admin/admin, pid $(cat "$STATE_DIR/redmine.pid"))"
