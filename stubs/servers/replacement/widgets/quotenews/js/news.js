document.addEventListener('deviceready', function () {
    document.getElementById('news').innerHTML = '<li>600570 results published</li>';
}, false);
