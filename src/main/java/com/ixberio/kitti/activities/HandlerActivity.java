/*
 * Runs the lobby screen that sets up a card game before play begins. In single mode it fills the
 * device list with one human and several computer players and moves straight to GamePlayActivity,
 * while host and join modes show Wi-Fi and hotspot buttons. A host starts the game server on an
 * existing Wi-Fi network or creates a hotspot first; a joiner either searches the current network
 * for servers or scans for hotspots whose SSID starts with KittyNetwork.ssidPrefix, joins one and
 * contacts its gateway. All paths share one GameHandler whose devices list holds this device at
 * index 0, and permission and write-settings prompts resume the chosen path through numeric
 * request codes. When the host starts the game, onRefresh serializes the devices and hands them to
 * the play screen.
 */
package com.ixberio.kitti.activities;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.ixberio.kitti.R;
import com.ixberio.kitti.callbacks.DeckPresenter;
import com.ixberio.kitti.callbacks.SelectionListener;
import com.ixberio.kitti.callbacks.WifiScanListener;
import com.ixberio.kitti.game.Card;
import com.ixberio.kitti.game.GameHandler;
import com.ixberio.kitti.game.GameMessage;
import com.ixberio.kitti.game.PlayerInfo;
import com.ixberio.kitti.game.ResultRanker;
import com.ixberio.kitti.network.KittyNetwork;
import com.ixberio.kitti.network.c.NetworkUtils;
import com.ixberio.kitti.network.b.ConnectionException;
import com.ixberio.kitti.network.connection.ConnectionType;
import com.ixberio.kitti.network.connection.HotspotController;
import com.ixberio.kitti.network.d.ConnectionListener;
import com.ixberio.kitti.network.d.MessageListener;
import com.ixberio.kitti.network.d.StatusListener;
import com.ixberio.kitti.util.AppUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HandlerActivity extends AppCompatActivity implements OnClickListener, DeckPresenter {

	/**
	 * Stake for the round, read from the "boat" extra with 10 as default. onDataLoaded derives the
	 * minimum coins a joiner needs from it, and it is sent to clients and passed to the play
	 * screen. Being static, it holds the last value set by any instance.
	 */
	public static int boat;
	@BindView(R.id.btns)
	LinearLayout btns;
	@BindView(R.id.hotspot)
	View hotspot;
	@BindView(R.id.start_game)
	View start;
	@BindView(R.id.wifi)
	View wifi;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.ip_addr)
	TextView ip_addr;
	@BindView(R.id.players)
	LinearLayout players;
	@BindView(R.id.back_btn)
	TextView back_btn;
	@BindView(R.id.adView)
	AdView adView;
	String mode;
	ConnectionType networkType;
	/**
	 * Port given to the KittyNetwork in host and join modes before the GameHandler is built.
	 */
	public static int serverPort = 45456;
	@BindView(R.id.clients)
	LinearLayout clients;
	private String logTag = "Handler_activity";
	private GameHandler manager;

	/**
	 * Set once this device owns the game: in single mode and after startHosting succeeds. It
	 * decides whether onDataLoaded vets a newcomer or only lists the host, and travels to the play
	 * screen as "is_server".
	 */
	private Boolean isServer = false;
	/**
	 * Set by onRefresh just before it stops the manager itself, so onDestroy skips a second stop
	 * once the game has been handed over.
	 */
	private Boolean gameStarted = false;

	/**
	 * Request code for the write-settings screen and permission request on the host hotspot path.
	 * The join paths use 2 (hotspot scan) and 1 (current network search), and both result
	 * callbacks branch on these three values.
	 */
	public int writeSettingsRequestCode = 2000;
	private static int unusedCode = 3024;
	/**
	 * Every permission the Wi-Fi and hotspot paths check through hasPermissions and request as one
	 * batch.
	 */
	private String[] permissions = new String[] { permission.ACCESS_WIFI_STATE,
			permission.CHANGE_NETWORK_STATE, permission.CHANGE_WIFI_STATE,
			permission.ACCESS_NETWORK_STATE,
			permission.ACCESS_COARSE_LOCATION,
			permission.ACCESS_FINE_LOCATION, permission.WRITE_SETTINGS,
			permission.INTERNET };

	/**
	 * Adds one tappable hotspot entry to the scan dialog. The full SSID is kept in the tag for
	 * joining, but the text drops KittyNetwork.ssidPrefix and is upper-cased, so an SSID made of
	 * the prefix followed by "bob" shows as "BOB". The work is posted to the main looper because
	 * it is called from the scan listener.
	 */
	private void addWifiEntry(final ScanResult result,
			final LinearLayout serverList, final Dialog dialog) {
		new Handler(this.getApplicationContext().getMainLooper()).post(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				final TextView view = new TextView(HandlerActivity.this.getApplicationContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 4, 0, 4);
				view.setLayoutParams(params);
				view.setGravity(Gravity.CENTER);
				view.setPadding(8, 4, 8, 4);
				view.setClickable(true);
				TypedValue background = new TypedValue();
				// Resolving selectableItemBackground from the theme gives the entry the platform's
				// pressed-state feedback.
				getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
				view.setBackgroundResource(background.resourceId);
				view.setTag(result.SSID);
				// The substring relies on the SSID starting with the prefix, which scanForServers
				// checks before calling here.
				view.setText(result.SSID.substring(KittyNetwork.ssidPrefix.length())
						.toUpperCase());
				view.setTextSize(16);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping closes the list dialog first; JoinWifiTask then shows its own
						// progress dialog, connects to the network and joins the server at its
						// gateway. Its completion listener does nothing.
						dialog.cancel();

						Log.e(logTag, "trying to join "
								+ view.getTag().toString());
						new JoinWifiTask(HandlerActivity.this
								.getApplicationContext(), view.getTag()
								.toString(), new ConnectionListener() {
							@Override
							public void onAccepted(ConnectionListener adapter) {
							}
						}).execute();
					}
				});
				view.setTextColor(Color.WHITE);
				// A 2-pixel gray line is added above and below each entry, so two neighbouring
				// entries are separated by two lines.
				View lineHolder = new View(HandlerActivity.this);
				lineHolder.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 2));
				lineHolder.setBackgroundColor(Color.GRAY);
				serverList.addView(lineHolder);
				serverList.addView(view);
				View lineHolder2 = new View(HandlerActivity.this);
				lineHolder2.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 2));
				lineHolder2.setBackgroundColor(Color.GRAY);
				serverList.addView(lineHolder2);
			}
		});
	}

	/**
	 * Lists game servers on the current network in the join dialog. Once the device has a non-zero
	 * IP, any Wi-Fi scan is stopped and manager.searchDevices reports each answering server as a
	 * JSON message with "server_ip" and "server_name"; onDone fires when the search ends.
	 */
	private void searchServers(final LinearLayout serverList,
			final TextView heading, final Dialog dialog,
			final LinearLayout scanning) {
		// busy-wait until the device has a usable IP address
		while (NetworkUtils.getIpAddress() == null) {
		}
		while (NetworkUtils.getIpAddress().equals("0.0.0.0")) {

		}
		manager.stopScanning();
		// Servers already listed, keyed by IP. A second reply from the same IP is ignored, so each
		// server appears once.
		final HashMap<String, String> servers = new HashMap<String, String>();
		manager.searchDevices(new MessageListener() {
			@Override
			public void onDone() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Children are added only together with server entries, so an empty list
						// means no server answered: the heading changes, a toast is shown if the
						// activity is still alive, and the dialog is closed.
						if (serverList.getChildCount() == 0) {
							Log.e(logTag, "no servers found");
							heading.setText("No servers found try again");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (!HandlerActivity.this
											.isFinishing()) {
										Toast.makeText(getApplicationContext(), "No server found try again", Toast.LENGTH_LONG).show();
									}

									dialog.cancel();

								}
							});
						}
						Log.e(logTag, "All Device Hit");
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				try {
					// A message that is not valid JSON, or lacks either key, throws JSONException
					// and is only logged.
					final JSONObject object = new JSONObject(message);
					Log.e(logTag, "New server found : " + message);
					Log.e(logTag,
							"Found server"
									+ object.getString("server_name"));
					if (!servers.containsKey(object
							.getString("server_ip"))) {
						servers.put(object.getString("server_ip"),
								object.getString("server_name"));
						// The entry is built on the main looper because onMessage is called by the
						// device search, not by the UI.
						new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
							@SuppressLint("NewApi")
							public void run() {
								final TextView view = new TextView(
										HandlerActivity.this.getApplicationContext());
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(0, 4, 0, 4);
								view.setLayoutParams(params);
								view.setGravity(Gravity.CENTER);
								view.setPadding(8, 4, 8, 4);
								view.setClickable(true);
								TypedValue background = new TypedValue();
								getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
								view.setBackgroundResource(background.resourceId);
								try {
									view.setTag(object
											.getString("server_ip"));
									view.setText(object
											.getString("server_name"));
									view.setTextSize(16);
									view.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Choosing a server closes the list and shows a
											// "joining" dialog that connectToServer later marks as
											// success or failure.
											dialog.cancel();
											LoadingDialog progress = new LoadingDialog(
													HandlerActivity.this);
											progress.setLoadingText("joining ...");
											progress.setSize(100);
											if (!HandlerActivity.this
													.isFinishing()) {
												progress.show();
											}
											joinServer(view.getTag()
													.toString(), progress);
										}
									});
									view.setTextColor(Color.WHITE);
									View lineHolder = new View(
											HandlerActivity.this);
									lineHolder
											.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													2));
									lineHolder.setBackgroundColor(Color.GRAY);
									serverList.addView(lineHolder);

									serverList.addView(view);
									View lineHolder2 = new View(
											HandlerActivity.this);
									lineHolder2
											.setLayoutParams(new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													2));
									lineHolder2.setBackgroundColor(Color.GRAY);
									serverList.addView(lineHolder2);
									// Once a server is listed, the scanning indicator is hidden
									// and stopScanning is called again.
									scanning.setVisibility(View.GONE);

									manager.stopScanning();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Creates a hotspot named after the player and, once it reports a result, starts hosting on
	 * it, with a loading dialog shown meanwhile.
	 */
	private class CreateHotspotTask extends AsyncTask<Void, Void, Void> {
		private LoadingDialog progress;

		public CreateHotspotTask(Context context) {
			progress = new LoadingDialog(context);
		}

		@Override
		protected void onPreExecute() {
			progress.setLoadingText("Creating hotspot");
			progress.setSize(100);
			if (!HandlerActivity.this.isFinishing()) {
				progress.show();
			}
		}

		/**
		 * The success path waits 800 ms before startHosting, which itself waits for an IP. The
		 * Boolean passed to onResult is not inspected, so any onResult call counts as success,
		 * while onDone is the failure path.
		 */
		protected Void doInBackground(Void... args) {

			createHotspot(new StatusListener() {
				@Override
				public void onResult(Boolean result) {
					AppUtils.sleepFor(800, "hotspot created");
					startHosting();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							progress.loadSuccess();
						}
					});
				}

				@Override
				public void onDone() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progress.loadFailed();
						}
					});
					Log.e(logTag, "sorry some error occured");
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress.close();
				}
			});
		}
	}

	/**
	 * Sends the host's name, avatar, stake, own IP and MAC to a newly accepted player. On an error
	 * report it waits 300 ms and calls itself with errorCount + 1. With the check errorCount < 4,
	 * a player gets at most five attempts (counts 0 to 4) before the failure is only logged.
	 */
	private void sendGameInfo(final PlayerInfo player, final int errorCount) {
		manager.sendConnectRequestAndInfo(
				SettingsActivity.getName(getApplicationContext()),
				SettingsActivity.getAvatar(getApplicationContext()), boat,
				player, NetworkUtils.getIpAddress(),
				NetworkUtils.getMacAddress(), 1,
				new com.ixberio.kitti.callbacks.StatusListener() {
					@Override
					public void onStatusChanged() {
						Log.e(logTag, "successfully sent info to the client");
					}

					@Override
					public void onStatusText(String message) {
						Log.e(logTag, "some error occured (" + player.ip
								+ ") " + message);
						if (errorCount < 4) {
							Log.e(logTag, "resending...");
							AppUtils.sleepFor(300, "send game info");
							sendGameInfo(player, errorCount + 1);
						}
					}
				});
	}

	/**
	 * Starts a hotspot named with the player's name through manager.network and forwards both
	 * callbacks unchanged to the caller's listener.
	 */
	private void createHotspot(final StatusListener listener) {
		Log.e(logTag, "creating hotspot");
		manager.network.startHotspot(
				SettingsActivity.getName(getApplicationContext()),
				new StatusListener() {
					@Override
					public void onResult(Boolean result) {
						listener.onResult(result);
					}

					@Override
					public void onDone() {
						listener.onDone();
					}
				});
	}

	/**
	 * Joins a server at the given IP. A HOTSPOT type is switched to WIFI first. The local network
	 * is then started, the hotspot button is disabled on the main thread, and the request is sent
	 * with the error count at 0.
	 */
	private void joinServer(String ip, final LoadingDialog progress) {
		Log.e(logTag, "joijnt to ip : " + ip);
		if (manager.network.type == ConnectionType.HOTSPOT) {
			manager.network.type = ConnectionType.WIFI;
		}
		startNetwork();
		new Handler(this.getApplicationContext().getMainLooper()).post(new Runnable() {
			public void run() {
				hotspot.setEnabled(false);
			}
		});
		// Slot 0 of devices is this device. Its ip field carries the local IP so the host
		// can address it.
		manager.devices.get(0).ip = NetworkUtils.getIpAddress();
		connectToServer(ip, progress, 0);
	}

	/**
	 * Sends this player's name, avatar, IP and MAC to the server. Each error report triggers a
	 * retry after 300 ms with errorCount + 1. After the report at count 4 (the fifth attempt), the
	 * hotspot button is re-enabled and the progress dialog marked failed.
	 */
	private void connectToServer(final String ip, final LoadingDialog progress,
			final int errorCount) {
		manager.sendDeviceRequest(
				SettingsActivity.getName(getApplicationContext()), ip,
				SettingsActivity.getAvatar(getApplicationContext()),
				NetworkUtils.getIpAddress(), NetworkUtils.getMacAddress(),
				new com.ixberio.kitti.callbacks.StatusListener() {
					@Override
					public void onStatusChanged() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// On success, ip_addr shows the player's name and the Wi-Fi button
								// is disabled, so the join cannot be started again from this
								// screen.
								ip_addr.setText(SettingsActivity.getName(getApplicationContext()));
								wifi.setEnabled(false);
								progress.loadSuccess();
							}
						});
						Log.e(logTag,
								"successfully connected to the server" + ip);
					}

					@Override
					public void onStatusText(String message) {
						Log.e(logTag, "some error occured (" + ip + ") "
								+ message + " error count : " + errorCount);
						if (errorCount < 4) {
							Log.e(logTag, "resending...");
							AppUtils.sleepFor(300, "error " + errorCount);
							connectToServer(ip, progress, errorCount + 1);
						} else {
							new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
								public void run() {
									hotspot.setEnabled(true);
								}
							});
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progress.loadFailed();
								}
							});
						}
					}
				});
	}

	/**
	 * Connects the Wi-Fi radio to a chosen hotspot, then joins the game server reached through it,
	 * with a loading dialog shown meanwhile. The completion callback runs in onPostExecute, after
	 * connectToWifi has returned.
	 */
	private class JoinWifiTask extends AsyncTask<Void, Void, Void> {
		private LoadingDialog progress = new LoadingDialog(
				HandlerActivity.this);
		WifiManager wifiManager;
		private String ssid;
		private Context context;
		private ConnectionListener callback;
		private Handler handler;

		public JoinWifiTask(Context context, String ssid,
				ConnectionListener callback) {
			this.ssid = ssid;
			this.callback = callback;
			this.handler = new Handler(context.getMainLooper());
			this.context = context;
		}

		protected void onPreExecute() {
			progress.setLoadingText("Joining to Server.....");
			if (!HandlerActivity.this.isFinishing()) {
				progress.show();
			}
		}

		protected Void doInBackground(Void... args) {
			connectToWifi(ssid, wifiManager, progress);
			return null;
		}

		/**
		 * Adds a network entry with KittyNetwork.sharedKey as its pre-shared key. disconnect,
		 * enableNetwork and reconnect then move the radio onto it; passing true to enableNetwork
		 * asks the system to disable the other configured networks, so this one is picked.
		 */
		private void connectToWifi(final String SSID, WifiManager mainWifi,
				final LoadingDialog progress) {
			WifiManager wifiManager = (WifiManager) manager.network.getContext()
					.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiConfiguration conf = new WifiConfiguration();
			// A network's name and shared key are given wrapped in double quotes on every version.
			conf.SSID = String.format("\"%s\"", SSID);

			conf.preSharedKey = String.format("\"%s\"", KittyNetwork.sharedKey);

			int netId = wifiManager.addNetwork(conf);
			Log.e(logTag, "" + netId);
			wifiManager.disconnect();
			wifiManager.enableNetwork(netId, true);
			wifiManager.reconnect();
			// busy-wait until both the own address and the gateway are assigned
			while (NetworkUtils.getIpAddress() == null
					|| NetworkUtils.getGatewayAddress(context) == null
					|| NetworkUtils.getIpAddress().equals("0.0.0.0")
					|| NetworkUtils.getGatewayAddress(context).equals("0.0.0.0")) {
			}
			// The gateway of the joined network is used as the server address, so the server is
			// expected on the device that provides the hotspot.
			joinServer(NetworkUtils.getGatewayAddress(context), progress);
		}

		protected void onPostExecute(Void args) {
			callback.onAccepted(null);
		}

	}

	/**
	 * Turns the hotspot off and Wi-Fi on in the background. It marks its loading dialog as success
	 * or failure from the final radio state, then runs the callback.
	 */
	private class EnableWifiTask extends AsyncTask<Void, Void, Void> {
		private LoadingDialog progress;
		WifiManager wifiManager;
		private ConnectionListener callback;
		private Context context;

		public EnableWifiTask(Context context, ConnectionListener callback) {
			progress = new LoadingDialog(context);
			this.callback = callback;
			this.context = context;
		}

		protected void onPreExecute() {
			progress.setLoadingText("Enabling wifi...");
			progress.setSize(100);
			if (!HandlerActivity.this.isFinishing()) {
				progress.show();
			}
		}

		protected Void doInBackground(Void... args) {
			enableWifi(context);
			return null;
		}

		private void enableWifi(Context context) {

			HotspotController.disableHotspot(context);
			wifiManager = (WifiManager) HandlerActivity.this.manager.network.getContext()
					.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// setWifiEnabled is called repeatedly until the radio reports enabled, or until the
			// device refuses the call. The hotspot is turned off first, because the hotspot and
			// Wi-Fi station cannot both run.
			while (!wifiManager.isWifiEnabled() && wifiManager.setWifiEnabled(true)) {
			}
		}

		/**
		 * onPostExecute runs on the main thread, so the callback from scanForServers can build and
		 * show its dialog directly.
		 */
		protected void onPostExecute(Void args) {
			if (wifiManager.isWifiEnabled()) {
				progress.loadSuccess();
			} else {
				progress.loadFailed();
			}
			callback.onAccepted(null);
		}
	}

	/**
	 * Stops at the first permission that is not granted and returns false.
	 */
	public static boolean hasPermissions(Context context,
			String... permissions) {
		// Runtime permissions exist only from API 23. Below that, or when the context or list is
		// null, everything counts as granted.
		if (VERSION.SDK_INT >= VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Lists a player by name in the clients list, adding " (Server)" when the player's server flag
	 * is set, and swaps the connect buttons for the player list. The work is posted to the main
	 * looper because onDataLoaded calls it from listener callbacks.
	 */
	private void addClientView(final PlayerInfo player) {
		new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
			public void run() {
				TextView view = new TextView(getApplicationContext());
				view.setText(player.name);
				if (player.server) {
					view.setText(view.getText().toString() + " (Server)");
				}
				clients.addView(view);
				btns.setVisibility(View.GONE);
				players.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				view.setTextColor(Color.WHITE);
				clients.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Starts the local game server through manager.network. A ConnectionException is logged and
	 * reported as false, so startHosting can restore the buttons.
	 */
	private boolean startNetwork() {
		try {
			manager.network.startServer();
			return true;
		} catch (ConnectionException e) {
			e.printStackTrace();
			Log.e(logTag, "Sorry the netowrk could not be initialized");
			return false;
		}
	}

	/**
	 * Makes this device the host once it has an IP. On the main thread the buttons are swapped for
	 * the player list before the network starts, and swapped back with a toast if startNetwork
	 * fails. On success the start button is shown and both connect buttons are disabled, so no
	 * second network can be set up.
	 */
	public void startHosting() {
		// busy-wait until the device has an IP address
		while (NetworkUtils.getIpAddress() == null) {
		}
		new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
			public void run() {
				btns.setVisibility(View.GONE);
				players.setVisibility(View.VISIBLE);
				if (!startNetwork()) {
					btns.setVisibility(View.VISIBLE);
					players.setVisibility(View.GONE);
					Toast.makeText(HandlerActivity.this, "Sorry the network could not be started",
							Toast.LENGTH_LONG).show();
					return;
				}
				String ip = NetworkUtils.getIpAddress();
				Log.e(logTag, "ip : " + ip);
				ip_addr.setVisibility(View.VISIBLE);
				// ip_addr shows the player's name; the IP fetched above is only logged.
				ip_addr.setText(SettingsActivity.getName(getApplicationContext()));
				ip_addr.setTextColor(Color.WHITE);
				isServer = true;
				// Marking slot 0 as server flags this device as the server. addClientView appends
				// "(Server)" to any player with that flag.
				manager.devices.get(0).server = true;
				manager.devices.get(0).ip = NetworkUtils.getIpAddress();
				start.setVisibility(View.VISIBLE);
				hotspot.setEnabled(false);
				wifi.setEnabled(false);
			}
		});

	}

	/**
	 * Called on return from the system write-settings screen. On the host hotspot path (2000), the
	 * hotspot is created once writing is allowed. On the join hotspot path (2), any missing
	 * runtime permissions are requested with code 2; otherwise the hotspot scan starts. If writing
	 * is still not allowed, nothing happens.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == writeSettingsRequestCode
				&& Settings.System.canWrite(this)) {
			new CreateHotspotTask(this).execute();
		}
		if (requestCode == 2 && Settings.System.canWrite(this)) {
			if (!hasPermissions(this, permissions)) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					requestPermissions(permissions, 2);
				}
			} else {
				scanForServers();
			}
		}
	}

	/**
	 * Handles the back, Wi-Fi, hotspot and start buttons. Wi-Fi and hotspot first set
	 * manager.network.type, then follow the host or join branch of mode. Settings or permission
	 * prompts on these paths resume in onActivityResult or onRequestPermissionsResult under the
	 * same request code.
	 */
	@Override
	public void onClick(View target) {
		switch (target.getId()) {
			case R.id.back_btn:
				onBackPressed();
				break;
			case R.id.wifi:
				manager.network.type = ConnectionType.WIFI;
				// Hosting over Wi-Fi needs an existing connection with an IP; no network is
				// created here.
				if (mode.equalsIgnoreCase("host")) {
					if (NetworkUtils.isWifiConnected(this)
							&& NetworkUtils.getIpAddress() != null) {
						startHosting();
					} else {
						if (!this.isFinishing()) {
							Toast.makeText(this,
									"Sorry no connection please check your wifi",
									Toast.LENGTH_LONG).show();
						}
					}
				} else if (mode.equalsIgnoreCase("join")) {
					if (NetworkUtils.isWifiConnected(this)
							&& NetworkUtils.getIpAddress() != null) {
						if (manager.network.type == ConnectionType.HOTSPOT) {
							manager.network.type = ConnectionType.HOTSPOT;
						}
						// startNetwork is called before the permission check, so it runs even if
						// the permissions are later denied.
						startNetwork();
						if (!hasPermissions(this, permissions)) {
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
								requestPermissions(permissions, 1);
							} else {
								showJoinDialog();
							}

						} else {
							showJoinDialog();
						}
					} else {
						if (!this.isFinishing()) {
							Toast.makeText(this,
									"Sorry no connection please check your wifi",
									Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			case R.id.hotspot:
				manager.network.type = ConnectionType.HOTSPOT;
				if (mode.equalsIgnoreCase("host")) {
					// From API 23, the write-settings grant is checked first; if it is missing,
					// the system settings screen for this package opens, and the result comes back
					// in onActivityResult with writeSettingsRequestCode.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						if (!Settings.System
								.canWrite(getApplicationContext())) {
							Intent intent = new Intent(
									Settings.ACTION_MANAGE_WRITE_SETTINGS,
									Uri.parse("package:"
											+ getPackageName()));
							startActivityForResult(intent,
									writeSettingsRequestCode);
						} else {
							new CreateHotspotTask(this).execute();
						}
					} else {
						new CreateHotspotTask(this).execute();
					}
				} else if (mode.equalsIgnoreCase("join")) {
					// The join hotspot path needs both the write-settings grant and the runtime
					// permissions before scanning, asked for in that order with request code 2.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						if (!Settings.System
								.canWrite(getApplicationContext())) {
							Intent intent = new Intent(
									Settings.ACTION_MANAGE_WRITE_SETTINGS,
									Uri.parse("package:"
											+ getPackageName()));
							startActivityForResult(intent, 2);
						} else {
							if (!hasPermissions(this, permissions)) {
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
									requestPermissions(permissions, 2);
								}
							} else {
								scanForServers();
							}
						}
					} else {
						scanForServers();
					}
				}
				break;
			case R.id.start_game:
				// The start button is disabled while the start message is sent. onSelectionCleared
				// means the game may begin and hands over through onRefresh; an error only logs
				// and re-enables the hotspot button.
				start.setEnabled(false);
				manager.sendGameStart(new SelectionListener() {
					@Override
					public void onSelectionIndex(int index) {
					}

					@Override
					public void onSelectionCleared() {
						onRefresh();
					}

					@Override
					public void onSelectionText(String message) {
						Log.e(logTag, "some error occured game could not start "
								+ message);
						hotspot.setEnabled(true);
					}
				});
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String netType = intent.getStringExtra("net_type");
		mode = intent.getStringExtra("mode");
		boat = intent.getIntExtra("boat", 10);
		networkType = KittyNetwork.parseConnectionType(netType);
		if (mode.equalsIgnoreCase("single")) {

			KittyNetwork network = new KittyNetwork(networkType, this);
			manager = new GameHandler(network);
			int num_players = intent.getIntExtra("num_players", 4);
			PlayerInfo info = new PlayerInfo();
			info.playerNum = 0;
			info.name = intent.getStringExtra("player_name");
			info.computer = false;
			info.avatarId = SettingsActivity.getAvatar(getApplicationContext());
			manager.devices.add(info);
			isServer = true;
			for (int i = 1; i < num_players; i++) {
				PlayerInfo player = new PlayerInfo();
				player.name = "Player " + i;
				player.computer = true;
				player.playerNum = i;
				player.avatarId = SettingsActivity.avatarIds[i];
				manager.devices.add(player);
			}
			onRefresh();
		} else if (mode.equalsIgnoreCase("host") || mode.equalsIgnoreCase("join")) {
			setContentView(R.layout.activity_wifi_handler);
			AppUtils.setFullScreen(this);
			ButterKnife.bind(this);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			wifi.setOnClickListener(this);
			start.setOnClickListener(this);
			hotspot.setOnClickListener(this);
			back_btn.setOnClickListener(this);
			// The title reads "HOST THROUGH" or "JOIN THROUGH", from the upper-cased mode.
			title.setText(mode.toUpperCase() + " THROUGH");
			KittyNetwork network = new KittyNetwork(networkType, this);
			network.setPort(serverPort);
			manager = new GameHandler(network);
			manager.setListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!gameStarted) {
			manager.stop("Handler Activity - onDestroy()");
		}
	}

	@Override
	public void onDataLoaded(PlayerInfo info) {
		if (info != null) {
			Log.e(logTag, "new connection by" + info.name + " is_server="
					+ info.server);
			if (isServer) {
				Log.e(logTag, "sending info to the recepient");
				// The joiner is already in the device list, so a sixth player is refused and removed
				// by its playerNum field, which is the value used as an index in onCreate.
				if (manager.devices.size() > 5) {
					manager.removeDevice(info.playerNum);
					manager.sendMessage("Players already full", info);
				} else if (info.money < roundCoins((int) (boat * 100.0F / 3.0F))) {
					manager.removeDevice(info.playerNum);
					manager.sendMessage("You donot have enough coin to play",
							info);
				} else {
					addClientView(info);
					sendGameInfo(info, 0);
				}

			} else {
				addClientView(info);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						start.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * This and the other DeckPresenter methods with empty bodies below take no action on this
	 * lobby screen.
	 */
	@Override
	public void onFailure(GameMessage msg) {

	}

	/**
	 * Hands the lobby over to GamePlayActivity. The device list is serialized to JSON first, then
	 * the manager is marked as host and stopped. The intent carries the list, is_server, the
	 * network type name and boat, and finish removes this screen from the back stack.
	 */
	@Override
	public void onRefresh() {
		gameStarted = true;
		Log.e(logTag, "Game is being startd now" + manager.devices.size());
		Intent intent = new Intent(this, GamePlayActivity.class);
		intent.putExtra("is_server", isServer);
		String devices = new Gson().toJson(manager.devices);
		manager.isHost = true;
		manager.stop("handler activity - game start()");

		intent.putExtra("devices", devices);
		intent.putExtra("net_type", manager.network.type.name());
		intent.putExtra("boat", boat);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onPlayed(ResultRanker cards, int tableHeight) {

	}

	@Override
	public void onClear() {

	}

	@Override
	public void onDone() {

	}

	@Override
	public void onCardPlaced(Card card, int index) {

	}

	/**
	 * Wraps the base context with Calligraphy, so its font handling applies to this activity's
	 * views.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Resumes whichever path asked: 2000 creates the hotspot, 2 scans for hotspots and 1 opens the
	 * current-network server search. Only the first grant result is checked.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == writeSettingsRequestCode && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			new CreateHotspotTask(this).execute();
		}
		if (requestCode == 2 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			scanForServers();
		}
		if (requestCode == 1 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			showJoinDialog();
		}
	}

	/**
	 * Finds hotspot servers. EnableWifiTask turns the hotspot off and Wi-Fi on, and only when it
	 * finishes does its callback show the join dialog and start a Wi-Fi scan. Each result whose
	 * SSID starts with KittyNetwork.ssidPrefix is listed through addWifiEntry. A match hides the
	 * scanning indicator and stops scanning, though the rest of that batch is still listed. Cancel
	 * closes the dialog and stops the scan.
	 */
	private void scanForServers() {
		final View dialogView = HandlerActivity.this.getLayoutInflater().inflate(
				R.layout.layout_dialog_join, null);
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(false);
		Button cancel = (Button) dialogView.findViewById(R.id.cancel);
		final LinearLayout serverList = (LinearLayout) dialogView
				.findViewById(R.id.list_server);
		final LinearLayout scanning = (LinearLayout) dialogView
				.findViewById(R.id.scanning);
		manager.stopScanning();
		EnableWifiTask task = new EnableWifiTask(HandlerActivity.this,
				new ConnectionListener() {
					@Override
					public void onAccepted(ConnectionListener adapter) {
						// requestFeature has to run before setContentView, so the no-title window
						// is set up first.
						dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(dialogView);
						dialog.setCanceledOnTouchOutside(false);
						// The window is shown while it cannot take focus and receives the
						// activity's system UI flags before that flag is cleared, so the
						// full-screen state survives the dialog appearing.
						dialog.getWindow().setFlags(
								LayoutParams.FLAG_NOT_FOCUSABLE,
								LayoutParams.FLAG_NOT_FOCUSABLE);
						if (!HandlerActivity.this.isFinishing()) {
							dialog.show();
						}
						dialog.getWindow()
								.getDecorView()
								.setSystemUiVisibility(
										HandlerActivity.this.getWindow()
												.getDecorView()
												.getSystemUiVisibility());
						dialog.getWindow().clearFlags(
								LayoutParams.FLAG_NOT_FOCUSABLE);
						manager.startWifiScan(new WifiScanListener() {
							@Override
							public void onScanResults(List<ScanResult> results) {
								for (ScanResult result : results) {
									if (result.SSID
											.startsWith(KittyNetwork.ssidPrefix)) {
										Log.e(logTag, "Found server" + result.SSID);
										addWifiEntry(result, serverList, dialog);
										scanning.setVisibility(View.GONE);
										manager.stopScanning();
									}
								}
							}
						});

					}
				});
		task.execute();
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				manager.stopScanning();
			}
		});

	}

	// rounds up to the next multiple of 5
	public int roundCoins(int coins) {
		// Works on the last decimal digit: 333 ends in 3 and gains 2 to become 335, 337 ends in 7
		// and gains 3 to become 340, and 330 stays as it is.
		int last = coins % 10;
		if (last > 5 && last != 0) {
			coins = coins + (10 - last);
		} else if (last <= 5 && last != 0) {
			coins = coins + (5 - last);
		}
		return coins;
	}

	@Override
	public void onIndexChanged(int index) {
	}


	/**
	 * Opens the join dialog for servers on the current Wi-Fi network and hands its list, heading
	 * and scanning indicator to searchServers, which fills the list. The window is prepared the
	 * same way as in scanForServers, and Cancel stops scanning.
	 */
	private void showJoinDialog(){
		final View dialogView = HandlerActivity.this.getLayoutInflater().inflate(
				R.layout.layout_dialog_join, null);
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_NOT_FOCUSABLE);
		if(!HandlerActivity.this.isFinishing())
		{
			dialog.show();
		}
		dialog.getWindow().getDecorView().setSystemUiVisibility(HandlerActivity.this.getWindow().getDecorView().getSystemUiVisibility());
		dialog.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.setCancelable(false);
		Button cancel = (Button) dialogView.findViewById(R.id.cancel);
		LinearLayout serverList = (LinearLayout) dialogView.findViewById(R.id.list_server);
		LinearLayout scanning = (LinearLayout) dialogView.findViewById(R.id.scanning);
		searchServers(serverList, (TextView) dialogView.findViewById(R.id.heading), dialog, scanning);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				manager.stopScanning();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		AppUtils.setFullScreen(this);
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				AppUtils.setFullScreen(HandlerActivity.this);
			}
		});

	}
}
