package webscript;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

/**
 * The exam guard script: blocks copy, paste, selection, printing and context menus on a page, and
 * returns early when window.__examGuard is already set.
 */
public final class DocumentScripts {
    public static final String GUARD_SCRIPT = "(function () {\n  if (window.__examGuard) { return; }\n  window.__examGuard = true;\n\n  function targetEl(t) {\n    if (!t) { return null; }\n    return t.nodeType === 3 ? t.parentElement : t;\n  }\n  function isEditable(t) {\n    var el = targetEl(t);\n    if (!el || !el.closest) { return false; }\n    return !!el.closest('input, textarea, select, [contenteditable=\"\"], [contenteditable=\"true\"]');\n  }\n  function block(e) {\n    e.preventDefault();\n    e.stopPropagation();\n    return false;\n  }\n\n  ['contextmenu', 'copy', 'cut', 'paste', 'dragstart', 'drop'].forEach(function (name) {\n    document.addEventListener(name, block, true);\n  });\n\n  document.addEventListener('selectstart', function (e) {\n    if (!isEditable(e.target)) { block(e); }\n  }, true);\n\n  document.addEventListener('keydown', function (e) {\n    var k = (e.key || '').toLowerCase();\n    if ((e.ctrlKey || e.metaKey) && ['c', 'v', 'x', 'a', 'p', 's', 'u'].indexOf(k) >= 0) {\n      block(e);\n    }\n    if (k === 'printscreen') { block(e); }\n  }, true);\n\n  function addStyle() {\n    if (document.getElementById('__exam_guard_style')) { return; }\n    var root = document.head || document.documentElement;\n    if (!root) { return; }\n    var s = document.createElement('style');\n    s.id = '__exam_guard_style';\n    s.textContent =\n      '* { -webkit-user-select: none !important; user-select: none !important;' +\n      ' -webkit-touch-callout: none !important; }' +\n      'input, textarea, [contenteditable], [contenteditable] * {' +\n      ' -webkit-user-select: text !important; user-select: text !important; }';\n    root.appendChild(s);\n  }\n  addStyle();\n  document.addEventListener('DOMContentLoaded', addStyle);\n\n  try { window.print = function () {}; } catch (err) {}\n})();";

    /**
     * Runs the guard script at document start on pages of the given origins (needs the WebView's
     * DOCUMENT_START_SCRIPT feature); a bad origin rule throws IllegalArgumentException.
     */
    public static void install(WebView webView, Set<String> origins) {
        WebViewCompat.addDocumentStartJavaScript(webView, GUARD_SCRIPT, origins);
    }
}
