<html>
<head>
<script type="text/javascript" src="http://ads.example/welcome/welcome.js"></script>
</head>
<body>
<img src="http://ads.example/welcome/banner.png">
<p id="news">New level ready</p>
<a href="goto:Level2">Play</a> <a href="exit:">Close</a>
<script>setTimeout("document.getElementById('news').className='shown'",2000);</script>
</body>
</html>
