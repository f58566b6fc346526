/*
 * LightJSBridge, injected into web GMU pages after load (WebGMUFragment):
 * - call(action, params, success, fail): a native action ("native.getUDID", "head.setTitle", "user.login", ...)
 *   through the LightJSBridgePlugin of cordova; answers are {"data":...} or {"info":{errorcode,errormessage}};
 * - pageShouldBack(): asked when the back button is pressed, false keeps the page;
 * - onPageAppear / onPageDisappear: called when the page is shown or hidden; a page may replace them;
 * - onPulldownRefresh(done): defined by a page that refreshes itself on pull-down, calls done() when finished.
 */
(function () {
    if (window.LightJSBridge) {
        return;
    }
    window.LightJSBridge = {
        call: function (action, params, success, fail) {
            cordova.exec(success, fail, 'LightJSBridgePlugin', action, [params || {}]);
        },
        pageShouldBack: function () {
            return true;
        },
        onPageAppear: function () {
        },
        onPageDisappear: function () {
        }
    };
    if (window.callnativemethod) {
        window.callnativemethod.deviceready('true');
    }
})();
