<!-- Stand-in for the game account server's page: a sign-in form that hands the credentials to
     the game through glive://login, and a close link (glive://exit). -->
<html><body>
<form action="glive://login" method="get">
<input name="username"> <input name="password" type="password"> <input type="submit" value="Sign in">
</form>
<a href="glive://exit">Close</a>
</body></html>
