-- Local XMPP server for the app's chat, for runs and tests on this machine only.
-- @DATA@ and @PORT@ are filled in by whoever starts it (stubs/start, the tests).
run_as_root = true
certificates = "/etc/prosody/certs"
pidfile = "@DATA@/prosody.pid"
data_path = "@DATA@"
interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
s2s_ports = { }
log = { { levels = { min = "warn" }, to = "console" } }
modules_enabled = { "roster", "saslauth", "disco", "register", "offline", "ping", "presence", "message" }
modules_disabled = { "s2s", "tls" }
authentication = "internal_plain"
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
VirtualHost "localhost"
