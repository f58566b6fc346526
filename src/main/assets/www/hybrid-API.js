/*
 * Page side of the hybrid bridge (see stubs/android/org/apache/cordova/CordovaWebView.java):
 * cordova.exec(success, fail, service, action, args) calls the native _cordovaNative.exec; answers
 * come back through cordova.callbackFromNative, native events through cordova.fireDocumentEvent.
 */
(function () {
    if (window.cordova) {
        return;
    }
    var callbacks = {}, nextId = 1;
    window.cordova = {
        exec: function (success, fail, service, action, args) {
            var id = service + (nextId++);
            callbacks[id] = {success: success, fail: fail};
            window._cordovaNative.exec(service, action, id, JSON.stringify(args || []));
        },
        callbackFromNative: function (id, ok, status, args, keepCallback) {
            var callback = callbacks[id];
            if (!callback) {
                return;
            }
            var f = status === 0 ? null : (ok ? callback.success : callback.fail);
            if (f) {
                f.apply(null, args);
            }
            if (!keepCallback) {
                delete callbacks[id];
            }
        },
        fireDocumentEvent: function (name, data) {
            var event = document.createEvent('Events');
            event.initEvent(name, false, false);
            for (var key in data) {
                event[key] = data[key];
            }
            document.dispatchEvent(event);
        }
    };
})();
