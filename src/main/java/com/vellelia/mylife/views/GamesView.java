/*
 * Shows a pull-to-refresh list of games fetched from a remote service, and lets the user open a
 * game's details page or download its package file. refreshMoreGames, getDetail and download each
 * install their own response handler on the one shared MoreGamesHttpService and only then issue
 * the request, so each handler has to be set before the call it answers. A successful list
 * response is parsed into gamesData, which GamesAdaptre reads to build rows. Each row's buttons
 * then start the detail or download request for that row's app id, and downloads are handed to the
 * system DownloadManager.
 */
package com.vellelia.mylife.views;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.activities.GameDetailActivity;
import com.vellelia.mylife.controllers.GamesController;
import com.vellelia.mylife.datamodels.GameItemData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.httpservices.MoreGamesHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.parsers.ChatParser;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesView extends ASCoreFragmentView implements PullToRefreshBase.OnRefreshListener<ListView> {

    // GamesController
    private GamesController gamesController;
    /**
     * Id returned by DownloadManager.enqueue for the latest download started here, or -1 until one
     * is enqueued. Because it is static, it outlives this view instance.
     */
    public static long enqueue = -1;
    BroadcastReceiver receiver;
    private PullToRefreshListView listMoreGames;
    private GamesAdaptre gamesAdapter;

    private MoreGamesHttpService gameService;
    /**
     * Rows shown by the list. It is null until the first successful response, and every parse
     * replaces it with a new list instead of adding to it.
     */
    private ArrayList<GameItemData> gamesData;

    private DownloadManager manager;

    public GamesView(ASCoreController controller) {
        super(controller);
    }

    /**
     * Inflates the screen and wires the list to this view as its refresh listener and to the
     * adapter. It then shows the loading dialog and starts the first fetch; the callbacks in
     * refreshMoreGames close that dialog whichever way the request ends.
     */
    protected void initLayout() {

        gamesController = (GamesController) controller;
        fragAct.setContentView(R.layout.more_games);

        listMoreGames = (PullToRefreshListView) fragAct.findViewById(R.id.lv_more_game);
        listMoreGames.setOnRefreshListener(this);
        // Only a pull down from the top is allowed, which is the one mode onRefresh reacts to.
        listMoreGames.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        gameService = new MoreGamesHttpService();
        gamesAdapter = new GamesAdaptre();
        listMoreGames.setAdapter(gamesAdapter);
        fragAct.showProgressDialog("", "Loading..", false);
        refreshMoreGames();

    }

    protected void initValue() {

    }

    public void cleanUp() {

    }

    /**
     * Fetches the game list. Both callbacks stop the pull spinner and close the loading dialog, so
     * neither stays on screen after a failure.
     */
    public void refreshMoreGames() {

        gameService.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {

                SendLog.sendError("devPm", "throwable : " + throwable + " , content : " + content);
                listMoreGames.onRefreshComplete();
                fragAct.dismissProgressDialog();

            }

            @Override
            public void onComplete(String content) {

                // Parser object
                parsingData(content);
                listMoreGames.onRefreshComplete();
                fragAct.dismissProgressDialog();
                // This call is needed because parsingData swaps gamesData for a new list, and the
                // adapter reads that field on every call.
                gamesAdapter.notifyDataSetChanged();

            }

        });

        gameService.getMoreGames();

    }

    /**
     * Parses a response whose "data" holds an array of groups, each with a "Type" and a "List"
     * whose "Item" array holds the games. Every game becomes one row tagged with its group's Type.
     * For example, two groups holding 3 and 2 items give 5 rows, in group order.
     */
    private void parsingData(String rawData) {

        // The list is replaced before parsing starts, so a response that fails to parse leaves an
        // empty list and the adapter shows no rows.
        gamesData = new ArrayList<GameItemData>();

        try {

            JSONObject jObj = new JSONObject(rawData);
            // Gets the data repository in JSON format
            JSONArray jasonArrayData = new JSONArray(jObj.getString("data"));
            for (int i = 0; i < jasonArrayData.length(); i++) {

                JSONObject jObjData = jasonArrayData.getJSONObject(i);
                String type = ChatParser.getString(jObjData, "Type");
                String strList = ChatParser.getString(jObjData, "List");

                // A malformed List in one group is logged and skipped here, so the remaining
                // groups are still read.
                try {

                    JSONObject jObjList = new JSONObject(strList);
                    JSONArray jArrayItem = new JSONArray(ChatParser.getString(jObjList, "Item"));

                    for (int j = 0; j < jArrayItem.length(); j++) {

                        GameItemData game = new GameItemData();
                        JSONObject jObjItem = jArrayItem.getJSONObject(j);
                        game.setAppId(ChatParser.getString(jObjItem, "app_id"));
                        game.setAppName(ChatParser.getString(jObjItem, "app_name"));
                        game.setCategoryId(ChatParser.getString(jObjItem, "category_id"));
                        game.setCategoryName(ChatParser.getString(jObjItem, "category_name"));
                        game.setIconPart(ChatParser.getString(jObjItem, "icon_part"));
                        game.setHeart(ChatParser.getString(jObjItem, "heart"));
                        game.setStar(ChatParser.getString(jObjItem, "Star"));
                        game.setFree(ChatParser.getString(jObjItem, "Free"));
                        game.setType(type);
                        gamesData.add(game);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Makes the inner ListView scroll to its last row whenever the adapter's data changes;
     * setNormalScroll switches back to the normal transcript mode.
     */
    public void setAlwaysScroll() {

        listMoreGames.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

    }


    public void setNormalScroll() {

        listMoreGames.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

    }

    /**
     * Selects the row at index in the inner ListView, which brings that row into view.
     */
    public void gotoIndexListview(int index) {

        listMoreGames.getRefreshableView().setSelection(index);

    }

    /**
     * Lets callers stop the pull-to-refresh spinner outside a fetch callback.
     */
    public void onCompleteRefreshListView() {

        listMoreGames.onRefreshComplete();

    }

    /**
     * Called by the list when the user pulls. Since initLayout allows only PULL_FROM_START, every
     * pull reloads the whole list with the loading dialog shown.
     */
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

            fragAct.showProgressDialog("", "Loading..", false);
            refreshMoreGames();

        }

    }

    /**
     * Reads gamesData directly rather than holding its own copy, so it only sees a replaced list
     * after notifyDataSetChanged.
     */
    public class GamesAdaptre extends BaseAdapter {

        public int getCount() {

            // gamesData is null until the first response arrives; in that case the list shows
            // empty instead of failing.
            return gamesData != null ? gamesData.size() : 0;

        }

        public Object getItem(int position) {

            return gamesData != null ? gamesData.get(position) : null;

        }

        public long getItemId(int position) {

            return 0;

        }

        /**
         * Reuses recycled row views. A new view is inflated once, and its child views are cached
         * in a ViewHolder stored as its tag, so later calls for recycled views skip the lookups.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Creating a Local Object ViewHolder
            final GamesView.ViewHolder holder;

            // Check if the holder is empty then Inflate.
            if (convertView == null) {

                LayoutInflater mInflater = (LayoutInflater) fragAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.game_list_item, null);
                holder = new GamesView.ViewHolder();

                holder.tvGameName = (TextView) convertView.findViewById(R.id.tv_game_name);
                holder.tvPublisher = (TextView) convertView.findViewById(R.id.tv_publisher);
                holder.imageViewIconGame = (ImageView) convertView.findViewById(R.id.imageView_icon_game);
                holder.btDetail = (ASButton) convertView.findViewById(R.id.bt_detail_game);
                holder.btDownload = (ASButton) convertView.findViewById(R.id.bt_download_game);
                convertView.setTag(holder);

            } else {

                holder = (GamesView.ViewHolder) convertView.getTag();

            }

            // Binding runs for recycled views as well, so the text, icon and click listeners match
            // the row now at position and not the one the view showed before.
            setNewLayout(holder, gamesData.get(position), position);

            return convertView;

        }

    }

    /**
     * Caches a row's child views, so each inflated view is looked up only once.
     */
    private static class ViewHolder {

        TextView tvGameName;
        TextView tvPublisher;
        ImageView imageViewIconGame;
        ASButton btDetail;
        ASButton btDownload;

    }

    /**
     * Returns true when the package manager has information for a package with the given name, and
     * false when it throws NameNotFoundException.
     */
    private boolean appInstalledOrNot(String url) {

        PackageManager packageManager = fragAct.getPackageManager();
        boolean app_installed = false;

        try {

            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;

        }

        catch (PackageManager.NameNotFoundException e) {

            app_installed = false;

        }

        return app_installed;

    }


    /**
     * Fills one row from gameData and replaces both button listeners. Each listener captures
     * gameData, so a tap acts on the app this row shows at that moment.
     */
    private void setNewLayout(final ViewHolder holder, final GameItemData gameData, final int position) {

        // Load image thumbnail.
        ImageHelper.loadImage(fragAct, gameData.getIconPart(), R.drawable.icon_games_item, holder.imageViewIconGame);
        // Set project name.

        holder.tvGameName.setText(gameData.getAppName() + "");

        // event on button
        holder.btDetail.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                getDetail(gameData.getAppId());

            }

        });

        // The download button asks for confirmation first. Only the Download button starts a
        // request; Cancel or a back press closes the dialog without one.
        holder.btDownload.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(fragAct);
                builder.setMessage("Are you sure download game? " + gameData.getAppName());
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Download",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                download(gameData.getAppId());

                            }

                        });

                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                            }

                        });

                AlertDialog alertDownload = builder.create();
                alertDownload.show();

            }

        });

    }


    /**
     * Requests details for appId. For each group in the response that has at least one item, it
     * opens GameDetailActivity with that first item's app_name as "title" and its BrowserLink as
     * "url".
     */
    private void getDetail(final String appId) {

        fragAct.showProgressDialog("", "Loading..", true);

        // This replaces the list's handler on the shared service, so the response to this request
        // goes to the callbacks below.
        gameService.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {

                SendLog.sendError("devPm", "throwable : " + throwable + " , content : " + content);
                fragAct.dismissProgressDialog();

            }

            @Override
            public void onComplete(String content) {

                fragAct.dismissProgressDialog();

                try {

                    JSONObject jObj = new JSONObject(content);
                    JSONArray jAry = new JSONArray(jObj.getString("data"));
                    // loop through the data repository that our server sent us
                    for (int i = 0; i < jAry.length(); i++) {

                        JSONObject jObjData = jAry.getJSONObject(i);
                        JSONObject jObjList = new JSONObject(ChatParser.getString(jObjData, "List"));
                        JSONArray jAryItem = new JSONArray(ChatParser.getString(jObjList, "Item"));

                        if (jAryItem.length() > 0) {

                            JSONObject jObjItem = jAryItem.getJSONObject(0);
                            String urlDetail = ChatParser.getString(jObjItem, "BrowserLink");
                            String gameName = ChatParser.getString(jObjItem, "app_name");

                            Intent intentGamesDetail = new Intent(fragAct, GameDetailActivity.class);
                            intentGamesDetail.putExtra("title", gameName);
                            intentGamesDetail.putExtra("url", urlDetail);
                            fragAct.startActivity(intentGamesDetail);

                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                } finally {

                    // Runs whatever the parse outcome, so a JSON error still leaves no loading
                    // dialog open.
                    fragAct.dismissProgressDialog();

                }

            }

        });

        gameService.getDetail(appId);

    }

    /**
     * Looks up the app through the same detail request as getDetail, but reads the "downloadlink"
     * of each group's first item and hands that file to the system DownloadManager.
     */
    private void download(final String appId) {

        fragAct.showProgressDialog("", "Loading..", true);

        gameService.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {

                SendLog.sendError("devPm", "throwable : " + throwable + " , content : " + content);
                fragAct.dismissProgressDialog();

            }

            @Override
            public void onComplete(String content) {

                fragAct.dismissProgressDialog();

                try {

                    JSONObject jObj = new JSONObject(content);
                    JSONArray jAry = new JSONArray(jObj.getString("data"));
                    // loop through the data repository that our server sent us
                    for (int i = 0; i < jAry.length(); i++) {

                        JSONObject jObjData = jAry.getJSONObject(i);
                        JSONObject jObjList = new JSONObject(ChatParser.getString(jObjData, "List"));
                        JSONArray jAryItem = new JSONArray(ChatParser.getString(jObjList, "Item"));

                        if (jAryItem.length() > 0) {

                            JSONObject jObjItem = jAryItem.getJSONObject(0);
                            String urlDownload = ChatParser.getString(jObjItem, "downloadlink");

                            // An empty link shows a toast and starts no download.
                            if (!urlDownload.isEmpty()) {

                                DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(urlDownload));
                                mRequest.setDescription("Download " + appId);
                                mRequest.setTitle(fragAct.getString(R.string.dialog_appname));

                                // These two request methods need API 11. On older systems the
                                // download still runs, but without media scanning or the
                                // completion notification.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                                    mRequest.allowScanningByMediaScanner();
                                    mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                }

                                // The file goes to the public Downloads folder and is named after
                                // the app id; for example, appId "123" is saved as 123.apk.
                                mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appId+".apk");
                                // get download service and enqueue file
                                manager = (DownloadManager) fragAct.getSystemService(Context.DOWNLOAD_SERVICE);
                                // enqueue returns at once with the download's id, while the
                                // transfer itself runs in the system service.
                                enqueue = manager.enqueue(mRequest);

                            }

                            else {

                                Toast.makeText(fragAct, "Download failed.", Toast.LENGTH_LONG).show();

                            }

                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                } finally {

                    fragAct.dismissProgressDialog();

                }

            }

        });

        // This is the same request as getDetail; only the handler set above differs.
        gameService.getDetail(appId);

    }






}
