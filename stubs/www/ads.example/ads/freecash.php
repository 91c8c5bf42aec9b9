offers=2
url=http://ads.example/ads/offers.html
