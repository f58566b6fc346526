/*
 * Long press (800 ms) on a picture of a web GMU page: the native image menu (native.imageAction):
 * share, save to the gallery, recognise a QR code.
 */
(function () {
    if (window.__imageLongPress) {
        return;
    }
    window.__imageLongPress = true;
    var timer = null;
    document.addEventListener('touchstart', function (e) {
        var target = e.target;
        if (target && target.tagName === 'IMG') {
            timer = setTimeout(function () {
                LightJSBridge.call('native.imageAction', {image: target.src});
            }, 800);
        }
    }, true);
    var cancel = function () {
        clearTimeout(timer);
    };
    document.addEventListener('touchmove', cancel, true);
    document.addEventListener('touchend', cancel, true);
})();
