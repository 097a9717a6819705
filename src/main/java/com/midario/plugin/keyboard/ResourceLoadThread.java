package com.midario.plugin.keyboard;

// Thread qui initialise le plugin, decompresse les ressources
// si elles ne sont pas encore chargees, puis lance la requete.
final class ResourceLoadThread extends Thread {
    final MidarioPlugin1 plugin;
    private String url;
    private String params;
    private boolean needsSetup;

    public ResourceLoadThread(MidarioPlugin1 midarioPlugin, String url, String postParams) {
        plugin = midarioPlugin;
        this.url = url;
        this.params = postParams;
        needsSetup = true;
    }

    @Override
    public final void run() {
        try {
            if (needsSetup)
                plugin.initialize();
            // Resources are unzipped only once. onResourcesExtracted is expected to set loaded.
            if (!plugin.loaded) {
                String filesPath = FileUtils.getAppFilePath(plugin, "");
                if (!FileUtils.unzip(FileUtils.openAsset(plugin, "resource.zip"), filesPath))
                {
                    // If unzipping fails, an error result is sent and the plugin stops here:
                    // extraction is not marked done and the request does not run.
                    MidarioPlugin1.session.sendResult("-1", "服务器异常。");
                    return;
                }

				plugin.onResourcesExtracted();
            }
            plugin.doRequest(url, params);
        } catch (Exception e) {
            // Any failure, including one in initialize or doRequest, ends the plugin with code
            // "-1".
            plugin.finishWithResult(0, "-1", "运行异常：" + e.toString());
        }
    }
}
