function go(where) { window.location.href = where; }
