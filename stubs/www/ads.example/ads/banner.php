text=New game out now: tap to play!
url=http://promo.vendor.example/newgame
