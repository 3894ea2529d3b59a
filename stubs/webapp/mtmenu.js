/*
 * Stand-in for the tree-menu script that the MBean tree page uses. MTMenu, MTMenuItem, MTMAddItem
 * and MTMakeSubmenu build a menu of items with submenus; MTMDraw shows it as nested lists.
 */
function MTMenu() {
  this.items = [];
}

MTMenu.prototype.MTMAddItem = function (item) {
  this.items.push(item);
};

function MTMenuItem(text) {
  this.text = text;
  this.submenu = null;
}

MTMenuItem.prototype.MTMakeSubmenu = function (menu) {
  this.submenu = menu;
};

function MTMDraw(menu, parent) {
  var list = document.createElement("ul");
  for (var i = 0; i < menu.items.length; i++) {
    var item = document.createElement("li");
    item.appendChild(document.createTextNode(menu.items[i].text));
    if (menu.items[i].submenu) {
      MTMDraw(menu.items[i].submenu, item);
    }
    list.appendChild(item);
  }
  parent.appendChild(list);
}
