document.addEventListener('deviceready', function () {
    document.getElementById('app').textContent = 'ready';
}, false);
