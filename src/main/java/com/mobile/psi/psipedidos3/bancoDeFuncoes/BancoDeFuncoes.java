/*
 * Gathers helpers used across the app. Numeric strings are normalized by ajeitaDecimal, then
 * compared, computed with BigDecimal and formatted in pt-BR style. yyyy-MM-dd date strings are
 * shifted and compared, runtime permissions are requested, styled AlertDialogs show notes, images,
 * external stock, promotions and contacts, and lists written as {field|field|...} text are parsed
 * and rebuilt. Numbers travel as strings, and the arithmetic helpers return dot-decimal text, so
 * their results can be passed straight back in. The only instance state is mydb, which every
 * method that uses it first reassigns from DbHelper.getInstance, so no call order is needed; a
 * nested task checks connectivity.
 */
package com.mobile.psi.psipedidos3.bancoDeFuncoes;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes.ContatoAdapter;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes.ContatoPOJO;
import com.mobile.psi.psipedidos3.moduloPedidos.ListaPromocaoAdapter;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.selecaoInterno.ImagemAdapterInterno;
import com.mobile.psi.psipedidos3.selecao.AlertCombinacaoExternaAdapter;
import com.mobile.psi.psipedidos3.selecao.ImagemAdapter;
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;
import com.mobile.psi.psipedidos3.selecao.UltimatePOJO;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.text.WordUtils;

public class BancoDeFuncoes {

    /**
     * Database helper used by the methods that read local tables; each of them reassigns it from
     * DbHelper.getInstance(context) before use, so it simply holds the last instance fetched and
     * no setup call is needed.
     */
    private DbHelper mydb;

    /**
     * Request codes passed to ActivityCompat.requestPermissions; the calling activity gets them
     * back in onRequestPermissionsResult to tell which request a result answers, so the three
     * values must stay distinct.
     */
    private static final int REQUEST_BLUETOOTH = 101;
    private static final int REQUEST_WRITE_STORAGE = 112;
    private static final int CAMERA_REQUEST_CODE = 10;

    /**
     * Alias of ajeitaDecimal: turns a pt-BR or mixed number string into dot-decimal form, e.g.
     * "1.234,56" becomes "1234.56".
     */
    public String valorSemVirgula(String valor){
        return ajeitaDecimal(valor);
    }

    /**
     * Draws six distinct numbers from 1 to 59 and only logs them at error level: nextInt(60)
     * yields 0..59, zero is rejected, a repeated draw is skipped, and the loop ends once the list
     * holds six entries.
     */
    public void getRandom(){
        Random random = new Random();
        boolean pronto=false;
        ArrayList<String> numerosSo = new ArrayList<>();

        while (pronto==false) {

            boolean existente=false;
            int numero = random.nextInt(60);
            for (int i=0; i < numerosSo.size(); i++) {
               if (numero==Integer.parseInt(numerosSo.get(i))){
                   existente = true;
               }
            }
            if (existente == false && numero>0){
                numerosSo.add( "" + numero);
            }
            if (numerosSo.size() == 6){
                pronto = true;
            }
        }

        Log.e("Valor" , "[[[" + numerosSo + "]]]" , null);
    }

        // ============ SOLICITAÇÃO DE PERMISSÃO BLUETOOTH.

        public boolean bluetoothAtivo(){
            // Reports only whether the default adapter is switched on; it neither checks
            // permissions nor asks the user to enable Bluetooth.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            return mBluetoothAdapter.isEnabled();

        }

        public void requestBluetooth(Activity activity) {
            // Each check applies to one API range (BLUETOOTH and BLUETOOTH_ADMIN below API S,
            // CONNECT and SCAN from S on), so on any device two of them return false; the early
            // return happens when none reports a missing permission, otherwise all four names are
            // requested together under REQUEST_BLUETOOTH.
            if (!faltaPermissaoBluetooth(activity) && !faltaPermissaoBluetoothAdmin(activity) &&
                    !faltaPermissaoBluetoothConnect(activity) && !faltaPermissaoBluetoothScan(activity)) {
                return;
            }

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                    REQUEST_BLUETOOTH);
        }

        /**
         * True only below API S when the legacy BLUETOOTH permission is not granted; from S on
         * this permission is not checked at all.
         */
        private boolean faltaPermissaoBluetooth(Activity activity) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED;
        }

        private boolean faltaPermissaoBluetoothAdmin(Activity activity) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED;
        }

        /**
         * True only on API S or later when BLUETOOTH_CONNECT is not granted; on older devices it
         * returns false, so it never triggers a request there.
         */
        private boolean faltaPermissaoBluetoothConnect(Activity activity) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;
        }

        private boolean faltaPermissaoBluetoothScan(Activity activity) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED;
        }
        // ============ SOLICITAÇÃO DE PERMISSÃO BLUETOOTH.

        // ============ PERMISSÃO PARA LEITURA E GRAVAÇÃO DE ARQUIVOS

    public void requestAppPermissions(Activity activity) {
        // Nothing is requested when both storage permissions are already granted; if either is
        // missing, both are requested together under REQUEST_WRITE_STORAGE.
        if(hasReadPermissions(activity) && hasWritePermissions(activity)) {
            return;
        }

        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
    }

    private boolean hasReadPermissions(Activity activity) {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions(Activity activity) {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    // ============ PERMISSÃO PARA LEITURA E GRAVAÇÃO DE ARQUIVOS

    // ============ PERMISSÃO PARA CÂMERA

    public void requestCameraPermissions(Activity activity) {
        // CAMERA is requested only when not yet granted; the answer arrives later in the activity,
        // so a caller cannot count on the permission right after this returns.
        if(hasCameraPermission(activity)) {
            return;
        }

        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }

    private boolean hasCameraPermission(Activity activity) {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }
    // ============ PERMISSÃO PARA CÂMERA

    public boolean valorMaiorIgualPSi(String valor1, String valor2) {
            // True for MAIOR or IGUAL from comparaValor; because BigDecimal.compareTo ignores
            // scale, ("2,50", "2.5") counts as equal and returns true.
            boolean retorno = false;
            String valor = comparaValor(valor1,valor2);
            if (valor.equals("MAIOR") || valor.equals("IGUAL")){
                retorno = true;
            }
        return retorno;
    }

    /**
     * Strictly greater: ("3", "2,999") is true, equal values are false.
     */
    public boolean valorMaiorPSi(String valor1, String valor2){
        boolean retorno = false;
        if (comparaValor(valor1,valor2).equals("MAIOR")){
            retorno = true;
        }

        return retorno;
    }

    public boolean valorIgualPSi(String valor1, String valor2) {
        boolean retorno = false;
        if (comparaValor(valor1,valor2).equals("IGUAL")){
            retorno = true;
        }
        return retorno;
    }

    /**
     * Strictly less, e.g. ("", "0,01") is true because the empty first value is read as 0.
     */
    public boolean valorMenorPSi(String valor1, String valor2){
        boolean retorno = false;
        if (comparaValor(valor1,valor2).equals("MENOR")){
            retorno = true;
        }
        return retorno;
    }

    private String comparaValor(String valor1, String valor2){

        // An empty string or a lone dot is read as zero before parsing, so blank fields compare as
        // 0 instead of making new BigDecimal fail.
        valor1 = (valor1.equals("") || valor1.equals(".") ? "0" : valor1);
        valor2 = (valor2.equals("") || valor2.equals(".") ? "0" : valor2);

        BigDecimal num1 = new BigDecimal(ajeitaDecimal(valor1));
        BigDecimal num2 = new BigDecimal( ajeitaDecimal(valor2));

        String retorno = "";

        // BigDecimal.compareTo returns -1, 0 or 1, so exactly one of the three tests sets the
        // result; the comparison is numeric, e.g. "10" against "9.99" gives MAIOR, though a text
        // comparison would put "10" first.
        if (num1.compareTo(num2) == 0)
        {
            retorno = "IGUAL";
        }
        if (num1.compareTo(num2) == 1)
        {
            retorno = "MAIOR";
        }
        if (num1.compareTo(num2) == -1)
        {
            retorno = "MENOR";
        }
        return retorno;
    }

    /**
     * A weight of exactly "0" is returned as is; anything else is formatted like a price and its
     * comma swapped for a dot, e.g. "12.5" becomes "12,50" and then "12.50".
     */
    public String formataPeso(String peso){
        String retorno = "0";
        if (!peso.equals("0")){
            retorno = formataPreco(peso).replace(",",".");
        }
        return retorno;
    }

    public String formataPreco(String preco){

        // A null price is treated as "0", which formats to "0,00"; an empty string instead skips
        // formatting and returns "".
        if (preco == null){
            preco = "0";
        }

        String retorno = "";
        boolean negativo = false;
        if (!preco.equals("")) {

            // The minus sign is removed before formatting and put back afterwards, so a negative
            // value comes out as "-1.234,50" rather than in the currency format's own negative
            // pattern.
            if (preco.substring(0,1).equals("-")){
                preco = preco.substring(1);
                negativo = true;
            }

            // pt-BR currency format uses a dot for thousands, a comma for decimals and two
            // fraction digits; clearing the currency symbol leaves only the number, e.g. "1234.5"
            // becomes "1.234,50".
            Locale locale = new Locale("pt","BR");

            BigDecimal precoProduto = new BigDecimal(BancoDeFuncoes.this.ajeitaDecimal(preco));

            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);

            DecimalFormat df = (DecimalFormat) numberFormat;
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            String simbolo = "";
            dfs.setCurrencySymbol(simbolo);
            df.setDecimalFormatSymbols(dfs);

            // The pt-BR currency pattern separates symbol and number with a non-breaking space
            // (U+00A0), which trim() does not remove because it lies above the space character, so
            // it is stripped explicitly.
            retorno = numberFormat.format(precoProduto).trim().replaceAll("\u00A0", "").trim();

            if (negativo){
                retorno = "-" + retorno;
            }
        }

        return retorno.trim();
    }

    /**
     * Like formataPreco but keeps significant decimals: the minimum fraction digits become the
     * number of decimals left after stripping trailing zeros, never fewer than two, and the
     * maximum is four. "3.1" gives "3,10", "10.12500" gives "10,125", and "1.123456" is cut to
     * "1,1235", because setting a maximum below the minimum lowers the minimum too.
     */
    public String formataPrecoDecimal(String preco){

        String retorno = "";
        boolean negativo = false;
        if (!preco.equals("")) {

            if (preco.substring(0,1).equals("-")){
                preco = preco.substring(1);
                negativo = true;
            }

            Locale locale = new Locale("pt","BR");
            BigDecimal precoProduto = new BigDecimal(BancoDeFuncoes.this.ajeitaDecimal(preco));
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);

            int tamanhoDecimal = 2;

            String vlrSemZero = precoProduto.stripTrailingZeros().toPlainString();

            // Scans from the end for the decimal point; with no point, as for an integer,
            // tamanhoDecimal stays at two.
            for (int i = vlrSemZero.length() - 1; i >= 0; i--) {
                if (vlrSemZero.charAt(i) == '.') {

                    if (vlrSemZero.substring(i+1).length() >= 2){
                        tamanhoDecimal = vlrSemZero.substring(i+1).length();
                    }

                    break;
                }
            }

            DecimalFormat df = (DecimalFormat) numberFormat;
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            String simbolo = "";
            dfs.setCurrencySymbol(simbolo);
            df.setDecimalFormatSymbols(dfs);

            numberFormat.setMinimumFractionDigits(tamanhoDecimal);
            numberFormat.setMaximumFractionDigits(4);
            retorno = numberFormat.format(precoProduto).trim().replaceAll("\u00A0", "").trim();

            if (negativo){
                retorno = "-" + retorno;
            }
        }
        return retorno.trim();
    }

    public String formataQuantidade(Context context,String quantidade){
        // The number of decimal places comes from the database setting read by
        // getDecimaisQuantidade and parsed with Integer.parseInt, so a non-numeric setting throws
        // NumberFormatException.
        mydb = DbHelper.getInstance(context);
        return formataPrecoProduto(Integer.parseInt(mydb.getDecimaisQuantidade()),quantidade);
    }

    /**
     * Formats with no fraction digits, e.g. "1234.4" becomes "1.234".
     */
    public String formataSemDecimal(String  quantidade){
        return formataPrecoProduto(0,quantidade);
    }

    public String formataUnitario(Context context,String unitario){
        mydb = DbHelper.getInstance(context);
        return formataPrecoProduto(Integer.parseInt(mydb.getDecimaisUnitario()),unitario);
    }

    /**
     * Minimum and maximum fraction digits are both set to tamanhoDecimal, so the value is padded
     * or rounded to exactly that many places with DecimalFormat's default HALF_EVEN rounding: with
     * two places "3.456" gives "3,46", and with zero places "2.5" gives "2" while "3.5" gives "4".
     */
    private String formataPrecoProduto(int tamanhoDecimal, String preco){

        String retorno = "";
        boolean negativo = false;
        if (!preco.equals("")) {

            if (preco.substring(0,1).equals("-")){
                preco = preco.substring(1);
                negativo = true;
            }

            BigDecimal precoProduto = new BigDecimal(BancoDeFuncoes.this.ajeitaDecimal(preco));
            Locale locale = new Locale("pt","BR");
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);

            DecimalFormat df = (DecimalFormat) numberFormat;
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            String simbolo = "";
            dfs.setCurrencySymbol(simbolo);
            df.setDecimalFormatSymbols(dfs);

            numberFormat.setMinimumFractionDigits(tamanhoDecimal);
            numberFormat.setMaximumFractionDigits(tamanhoDecimal);
            retorno = numberFormat.format(precoProduto).trim().replaceAll("\u00A0", "").trim();

            if (negativo){
                retorno = "-" + retorno;
            }
        }

        return retorno.trim();
    }

    /**
     * The arithmetic helpers below all go through calculaBigDecimalPsi, taking and returning
     * dot-decimal strings so results can be chained, e.g. somaPSi("1,5", "2.25") returns "3.75".
     */
    public String somaPSi(String valor1, String valor2) {
        return calculaBigDecimalPsi(valor1,valor2,"+");
    }

    public String subtracaoPSi(String valor1, String valor2) {
        return calculaBigDecimalPsi(valor1,valor2,"-");
    }

    public String multiplicacaoPSi(String valor1, String valor2) {
        return calculaBigDecimalPsi(valor1,valor2,"*");
    }

    /**
     * Divides to five decimals rounded half up; a zero divisor returns "0" instead of throwing,
     * e.g. divisaoPSi("10", "3") gives "3.33333" and divisaoPSi("5", "0") gives "0".
     */
    public String divisaoPSi(String valor1, String valor2) {
        return calculaBigDecimalPsi(valor1,valor2,"/");
    }

    /**
     * The remainder keeps the sign of the first value, e.g. modPSi("-7", "3") gives "-1";
     * BigDecimal.remainder throws ArithmeticException when the second value is zero.
     */
    public String modPSi(String valor1, String valor2) {
        return calculaBigDecimalPsi(valor1,valor2,"MOD");
    }

    /**
     * Returns the smaller value as written, keeping its scale: ("2.50", "3") gives "2.50".
     */
    public String minimoPSi(String valor1, String valor2) { return calculaBigDecimalPsi(valor1,valor2,"MINIMO"); }

    /**
     * Adds the twelve values exactly; blanks count as zero because ajeitaDecimal maps "" to "0",
     * but other non-numeric text makes new BigDecimal throw NumberFormatException.
     */
    public String calculaValorAnual(String valor1, String valor2,String valor3, String valor4,String valor5, String valor6,String valor7, String valor8,String valor9, String valor10,String valor11, String valor12){

        BigDecimal numero1=new BigDecimal(ajeitaDecimal(valor1));
        BigDecimal numero2=new BigDecimal(ajeitaDecimal(valor2));
        BigDecimal numero3=new BigDecimal(ajeitaDecimal(valor3));
        BigDecimal numero4=new BigDecimal(ajeitaDecimal(valor4));
        BigDecimal numero5=new BigDecimal(ajeitaDecimal(valor5));
        BigDecimal numero6=new BigDecimal(ajeitaDecimal(valor6));
        BigDecimal numero7=new BigDecimal(ajeitaDecimal(valor7));
        BigDecimal numero8=new BigDecimal(ajeitaDecimal(valor8));
        BigDecimal numero9=new BigDecimal(ajeitaDecimal(valor9));
        BigDecimal numero10=new BigDecimal(ajeitaDecimal(valor10));
        BigDecimal numero11=new BigDecimal(ajeitaDecimal(valor11));
        BigDecimal numero12=new BigDecimal(ajeitaDecimal(valor12));

        BigDecimal conta=numero1.add(numero2).add(numero3).add(numero4).add(numero5).add(numero6).add(numero7).add(numero8)
                .add(numero9).add(numero10).add(numero11).add(numero12);

        return ajeitaDecimal(conta.toString());
    }

    private String calculaBigDecimalPsi(String valor1, String valor2,String tipoCalculo) {

        valor1 = (valor1.equals("") || valor1.equals(".") ? "0" : valor1);
        valor2 = (valor2.equals("") || valor2.equals(".") ? "0" : valor2);

        BigDecimal numero1=new BigDecimal(ajeitaDecimal(valor1));
        BigDecimal numero2=new BigDecimal(ajeitaDecimal(valor2));
        // Starts at zero, so an unknown operator and a zero divisor both return "0".
        BigDecimal conta=BigDecimal.valueOf(0);

        switch(tipoCalculo)
        {
            case "+":
                conta = numero1.add(numero2);
            break;

            case "-":
                conta = numero1.subtract(numero2);
            break;

            // Multiplication adds the scales, so "1.50" times "2.0" gives "3.000", with the
            // trailing zeros kept.
            case "*":
                conta = numero1.multiply(numero2);
            break;

            case "/":
                if (numero2.compareTo(BigDecimal.ZERO) != 0) {
                    // Scale 5 with rounding mode 4, which is BigDecimal.ROUND_HALF_UP: 2 / 3 gives
                    // "0.66667".
                    conta = numero1.divide(numero2, 5, 4);
                }
            break;

            case "MOD":
                conta = numero1.remainder(numero2);
            break;

            case "MINIMO":
                conta = numero1.min(numero2);
            break;

            default:

        }

        // BigDecimal.toString already writes at most one dot, so ajeitaDecimal here keeps the dot
        // form that the other helpers expect as input.
        return ajeitaDecimal(conta.toString());
    }

    /**
     * Rounds half up to exactly two decimals in dot form: "2.345" gives "2.35", "5" gives "5.00",
     * and a blank gives "0.00".
     */
    public String arredondaDois (String valor1){

        valor1 = (valor1.equals("") || valor1.equals(".") ? "0" : valor1);

        BigDecimal numero1=new BigDecimal(ajeitaDecimal(valor1));
        return numero1.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Half up to five decimals: "1.234567" gives "1.23457".
     */
    public String arredondaPSiCINCO(String valor){
        BigDecimal numero1=new BigDecimal(ajeitaDecimal(valor));
        return numero1.setScale(5, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Half up to an integer, so "2.5" gives "3", unlike formataSemDecimal, whose DecimalFormat
     * rounding turns "2.5" into "2".
     */
    public String arredondaPSiSemDecimal(String valor){
        BigDecimal numero1=new BigDecimal(ajeitaDecimal(valor));
        return numero1.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
    }

    public String ajeitaDecimal(String valor){

        // Commas become dots first, so "1,5" and "1.5" are read alike, and runs of two to four
        // dots shrink to one.
        String s = valor.replace(",","." )
                .replace("....",".")
                .replace("...",".")
                .replace("..",".")
                .replace(",.",".")
                .replace(".,",".");

        // A blank value or a lone dot becomes "0" so callers can pass the result straight to new
        // BigDecimal.
        if (s.equals("") || s.equals("."))
        {
            s = "0";
        }

        int contador = 0;
        String novoValor = s;

        // mantém apenas o último ponto como separador decimal
        for (int i = s.length() -1 ; i >= 0; i--) {
            if (s.charAt(i) == '.'
            ) {
                if (contador > 0) {
                    // Each earlier dot is cut from novoValor, which shrinks while s keeps its
                    // length; subtracting contador - 1 from s.length() makes up for the dots
                    // already cut. For "1.234.567,89" the dot before 89 is kept, the next cut
                    // gives "1.234567.89", and the last gives "1234567.89".
                    novoValor = novoValor.substring(0,i) + novoValor.substring(i+1, (s.length()) - (contador - 1) );
                }

                contador++;

            }
        }

        return novoValor.trim();
    }

    public void mostraTeclado(TextView campoTexto, Context context){
        // The view is focused first so the keyboard attaches to it; toggleSoftInput toggles, so if
        // the keyboard is already open this call closes it.
        campoTexto.requestFocus();
        InputMethodManager inputMethodManager=(InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
    }

    public void retiraTeclado(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), 0);
        }
    }

    /**
     * Splits text into lines and each line into pieces of up to 80 characters, dropping empty
     * lines: a 170-character line yields pieces of 80, 80 and 10.
     */
    public ArrayList<String> montaMensagemCTRCampos(String mensagem){

        ArrayList<String> retorno = new ArrayList<>();

        try{
            BufferedReader br = new BufferedReader(new StringReader(mensagem));
            String linhaAtual;
            while ((linhaAtual = br.readLine()) != null) {

                int posicaoInicial = 0;
                // posicaoFinal marks the next cut; when the index reaches it, the piece before it
                // is stored and the window moves 80 characters on.
                int posicaoFinal = 80;

                for (int i = 0; i <linhaAtual.length(); i++) {
                    if (i == posicaoFinal)
                    {
                        retorno.add(linhaAtual.substring(posicaoInicial,posicaoFinal));
                        posicaoInicial = posicaoFinal;
                        posicaoFinal = posicaoFinal + 80;
                    }
                }

                String resto = linhaAtual.substring(posicaoInicial);

                if (!resto.equals("")) {
                    retorno.add(resto);
                }

            }
        }
        catch(Exception e){
            // On an error the stack trace is printed and the pieces collected so far are returned.
            e.printStackTrace();
        }

        return retorno;
    }

    /**
     * Splits a comma list into an array after dropping one trailing comma; empty fields are kept
     * and nothing is trimmed, so "a,,b," gives ["a", "", "b"]. The input must have at least one
     * character, since its last character is read first.
     */
    public String[] montaStringArray(String valores){

        if (valores.charAt(valores.length() - 1) == ','){
            valores = valores.substring(0,valores.length() - 1);
        }

        ArrayList<String> guardaProvisoria = new ArrayList<String>();
        int virgulaPosicao = 0; //esse terá o valor da última posição da última virgula encontrada

        for (int i=0; i < valores.length(); i++)
        {
            if (valores.charAt(i) == ',')
            {
                guardaProvisoria.add(valores.substring(virgulaPosicao,i));
                virgulaPosicao = i+1; //aqui será a última posição da última virgula
            }
        }

        // The text after the last comma, or the whole string when there is none, becomes the final
        // field.
        guardaProvisoria.add(valores.substring(virgulaPosicao,valores.length()));

        //declaro o tamanho de array ficará de acordo com o tamanho do meu arraylist
        String[] retorno = new String[guardaProvisoria.size()];

        //copio os valores do arraylist para o array
        for (int indice = 0; indice < guardaProvisoria.size(); indice++)
        {
            retorno[indice] = guardaProvisoria.get(indice);
        }

        return retorno;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into a memory buffer, inserts the bitmap into the
     * MediaStore image collection with the title "Title" and parses the returned content URI
     * string.
     */
    private Uri retornaFormatoImageUri(Context inContext, Bitmap inImage) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            return Uri.parse(path);
    }

    /**
     * Package lookup with GET_ACTIVITIES: when PackageManager throws NameNotFoundException the app
     * is reported as not installed.
     */
    public boolean aplicativoEstaInstalado(Context context,String packageName){
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns the img_imagem value of the first row the cursor yields from the imagem table, or ""
     * when there is no row or the value is null. An empty where falls back to "img_controle=? "; a
     * custom where must contain exactly one placeholder, because ctrProduto is the only argument
     * bound.
     */
    public String caminhoImagemPSi(Context context, String ctrProduto,String where) {

        String imagemCaminho = "";

        mydb = DbHelper.getInstance(context);

        where = (where.equals("") ?  "img_controle=? " :where );

        Cursor imagemProduto = mydb.selectCMPPSi(new String[]{
                        "imagem"
                },
                new String[]{
                        "img_imagem",
                },
                where,
                new String[]{
                        ctrProduto
                },
                new String[]{"img_sequencia"}
        );

        try{
            if (imagemProduto.getCount() > 0) {
                imagemProduto.moveToFirst();
                imagemCaminho = imagemProduto.getString(imagemProduto.getColumnIndex("img_imagem"));
            }
        }
        finally{
            // Closed in finally so the cursor is released even if reading the column throws.
            imagemProduto.close();
        }

        if (imagemCaminho == null){
            imagemCaminho = "";
        }

        return imagemCaminho;
    }

    /**
     * Builds a five-character daily code from the current date and weekday: the day's digits are
     * swapped and the month subtracted, the absolute difference kept as two digits, the weekday (1
     * = Sunday) appended when even or prepended when odd, and the digits regrouped. For day 7 of
     * month 12 on a Sunday: "70" - 12 = 58, then "158", odd digits "15" and others "8", giving
     * "21518".
     */
    public String calculaSenhaDiaria(){
        String data = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // Swaps the day's two digits, e.g. day 15 becomes 51; removing "-" from the difference
        // keeps its absolute value.
        String s01 = data.substring(1,2) + data.substring(0,1);
        String s02 = data.substring(3,5);

        int i01 = Integer.parseInt(s01);
        int i02 = Integer.parseInt(s02);

        s01 = Integer.toString(i01-i02).replace("/", "").replace("-", "");

        char[] chars3 = new char[50];
        Arrays.fill(chars3, ' ');
        String espaco3 = new String(chars3);
        espaco3 = espaco3.replace(' ', '0');
        // Left-pads with zeros and keeps the last two characters, so a difference of 5 becomes
        // "05".
        s01 = espaco3 + s01;

        s01 = s01.substring(s01.length() - 2,s01.length());
        i01 = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_WEEK);

        if (i01 % 2 ==0) {
            s01 = s01 + i01;
        }
        else{
            s01 = i01 + s01;
        }

        int i_i1 = 0;
        int i_p1 = 0;
        String s_i1 = "";
        String s_p1 = "";
        // Splits the digits into odd ones and the rest (even digits and zero) in order of
        // appearance, counting each group; the code becomes odd count, odd digits, other count,
        // other digits.
        for (int i = 0; i < s01.length();i++){
            if (s01.substring(i,i+1) != "0" && Integer.parseInt(s01.substring(i,i+1)) % 2 != 0){
                i_i1++;
                s_i1 = s_i1 + s01.substring(i,i+1);
            }
            else{
                i_p1++;
                s_p1 = s_p1 + s01.substring(i,i+1);
            }
        }

        s01 = (i_i1 + s_i1 + i_p1 + s_p1).trim();

        // With no odd digits the code starts with "0"; that zero is dropped and the last digit
        // repeated to keep five characters: day 15, month 3 and weekday 4 give "48", "484",
        // "03484" and finally "34844".
        if (s01.substring(0,1).equals("0")){
            s01 = s01.substring(1,s01.length());
            s01 = s01 + s01.substring(s01.length() - 1,s01.length());
        }

        if (s01.length() == 4){
            s01 = s01 + s01.substring(s01.length() - 1,s01.length());
        }

        return s01.trim();

    }

    /**
     * Today's date as yyyy-MM-dd, the format the date helpers below parse; the fixed locale keeps
     * the output independent of the device language.
     */
    public String dataAtual(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return mdformat.format(calendar.getTime());
    }

    /**
     * Current month as two digits, e.g. "03".
     */
    public String mesAtual(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("MM", Locale.getDefault());
        return mdformat.format(calendar.getTime());
    }

    /**
     * Current year as four digits.
     */
    public String anoAtual(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy", Locale.getDefault());
        return mdformat.format(calendar.getTime());
    }

    /**
     * Current time in 24-hour HH:mm:ss form.
     */
    public String horaAtual(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        return mdformat.format(calendar.getTime());
    }

    /**
     * Adds valor days (negative values subtract) to a yyyy-MM-dd date and returns the same format;
     * Calendar rolls over months and years, so one day after the last day of a month is the first
     * of the next. If the text does not parse, the calendar keeps the current date and today is
     * shifted instead.
     */
    public String dataConta(String data,int valor){

        // Definir o formato da data recebida
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        // Obter a data atual
        Calendar cal = Calendar.getInstance();
        // Converter a data recebida em um objeto Date
        Date convertedDate = null;
        try {convertedDate = dateFormat.parse(data);} catch (ParseException e) {e.printStackTrace();}
        // Configurar o objeto calendar com a data desejada
        if (convertedDate != null) {
            cal.setTime(convertedDate);
        }
        // Adicionar a quantidade de dias informada
        cal.add(Calendar.DAY_OF_YEAR,valor);
        // Formatar a nova data para obter o formato desejado
        return dateFormat.format(cal.getTime());
    }

    /**
     * Adds valor months; Calendar clamps the day, so the 31st plus one month into a 30-day month
     * lands on the 30th. On a parse failure the calendar keeps the current date and the shift
     * starts from today.
     */
    public String dataContaMes(String dataAntiga, int valor){

        Calendar dataONT = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);

        try {
            dataONT.setTime(Objects.requireNonNull(mdformat.parse(dataAntiga)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dataONT.add(Calendar.MONTH,valor);

        return mdformat.format(dataONT.getTime());

    }

    public boolean dataNoPeriodo(String dataInicial,String dataFinal,String dataTeste){

        boolean dataNoPeriodo = false;

        // Each bound is widened by a day so the strict after/before tests below include both
        // bounds; all dates parse to midnight, so a test date equal to either bound counts as
        // inside.
        dataInicial = dataConta(dataInicial, -1);
        dataFinal = dataConta(dataFinal, 1);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

        try {
            Date dataINI = formatter.parse(dataInicial);
            Date dataFIN = formatter.parse(dataFinal);
            Date dataTES = formatter.parse(dataTeste);

            if (dataTES.after(dataINI) &&
                dataTES.before(dataFIN))
            {
                dataNoPeriodo = true;
            }

        } catch (ParseException e) {
            // dataConta always returns parseable text, so only an unparseable dataTeste reaches
            // this and becomes a RuntimeException; an unparseable bound is replaced by today plus
            // or minus one day without any error.
            throw new RuntimeException(e);
        }

        return dataNoPeriodo;

    }

    /**
     * Returns only the day number of the month's last day, "28" to "31", read from positions 8 to
     * 10 of the yyyy-MM-dd text; an unparseable date uses the current month.
     */
    public String ultimoDiaMes(String data){

        // Obter a data atual
        Calendar cal = Calendar.getInstance();
        // Converter a data recebida em um objeto Date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date convertedDate = null;
        try {convertedDate = dateFormat.parse(data);} catch (ParseException e) {e.printStackTrace();}
        // Configurar o objeto calendar com a data desejada
        if (convertedDate != null) {
            cal.setTime(convertedDate);
        }
        // Ir para o último dia do mês
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Formatar a nova data para obter o formato desejado
        return dateFormat.format(cal.getTime()).substring(8,10);
    }

    /**
     * Rearranges the device's ANDROID_ID: it is cut into four-character chunks, any shorter tail
     * moves to the front, neighbouring chunks are swapped in pairs, an unpaired last chunk is
     * appended, and all is uppercased. An id of "11112222333344" gives "44" + "22221111" + "3333".
     */
    public String retornaNumeroUnico(Context context){

        String senhaUnica = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        ArrayList<String> pedacoSenha = new ArrayList<String>();
        String restoSenha = "";

        int copyInicial = 0;

        for (int i=0; i < senhaUnica.length(); i++)
        {
            //Até aqui o ponto de corte é 0, na próxima volta o ponto de corte terá o valor da posição da volta anterior.
            if ( i == copyInicial)
            {
                // A chunk is taken only if four characters remain and none is lost to trim;
                // otherwise the rest becomes restoSenha and copyInicial stops moving, so no later
                // index matches it again.
                if (copyInicial + 4 <= senhaUnica.length() && senhaUnica.substring(copyInicial,copyInicial + 4).trim().length() == 4){
                    pedacoSenha.add(senhaUnica.substring(copyInicial,copyInicial + 4));
                    copyInicial = copyInicial + 4;
                }
                else
                {
                    restoSenha = senhaUnica.substring(copyInicial,senhaUnica.length());
                }

            }
        }

        String senhaMontada = "";
        String par = "";
        String impar = "";

        for (int i=0; i < pedacoSenha.size(); i++)
        {
            if (i % 2 ==0)
            {
                par = pedacoSenha.get(i);
            }
            else
            {
                impar = pedacoSenha.get(i);
            }

            if (!par.equals("") && !impar.equals(""))
            {
                senhaMontada = senhaMontada + impar + par;
                par = "";
                impar = "";
            }
        }

        if (!par.equals("")){
            senhaMontada = senhaMontada + par;
        }

        return (restoSenha + senhaMontada).toUpperCase();
    }

    /**
     * Joins the list with the word between spaced entries: ("E", ["a", "b", "c"]) gives "a E b E
     * c"; an empty list gives "".
     */
    public String adicionaPalavra(String palavra, ArrayList<String> palavraArray) {

        String retorno = "";

        if (palavraArray.size() > 0) {
            retorno = palavraArray.get(0);
            for (int i = 0; i < palavraArray.size(); i++) {
                if (i > 0 && i + 1 <= palavraArray.size()) {
                    retorno = retorno + " " + palavra + " " + palavraArray.get(i);
                }
            }
        }

        return retorno;
    }

    /**
     * Same join without added spaces: (",", ["a", "b"]) gives "a,b".
     */
    public String adicionaPalavraSemEspaco(String palavra, ArrayList<String> palavraArray) {
        String retorno = "";
        if (palavraArray.size() > 0) {
            retorno = palavraArray.get(0);
            for (int i = 0; i < palavraArray.size(); i++) {
                if (i > 0 && i + 1 <= palavraArray.size()) {
                    retorno = retorno + palavra + palavraArray.get(i);
                }
            }
        }

        return retorno;
    }

    /**
     * Whole days from oldDate to newDate; TimeUnit.convert truncates toward zero, the result is
     * negative when newDate is earlier, and any parse error prints its trace and yields 0.
     */
    public long getDataDiferenca(SimpleDateFormat format, String oldDate, String newDate) {

        try {
            return TimeUnit.DAYS.convert( format.parse(newDate).getTime() - format.parse(oldDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return 0;
    }

    /**
     * Days from the given yyyy-MM-dd date to today; an empty date is taken as today and gives 0.
     */
    public int retornaDiasUltimaAtualizacao(String dataUltimaSincronizacao) {
        if (dataUltimaSincronizacao.equals("")) {
            dataUltimaSincronizacao = dataAtual();
        }
        return (int)getDataDiferenca(new SimpleDateFormat("yyyy-MM-dd", Locale.US), dataUltimaSincronizacao, dataAtual());
    }

    /**
     * Dashes are removed and the first eight characters rebuilt as a quoted, parenthesized date
     * for SQL text, so "yyyyMMdd" and "yyyy-MM-dd" both give ('yyyy-MM-dd'). Input needs at least
     * eight characters once dashes are gone; an empty string returns "".
     */
    public String montaData(String data) {
        String retorno = "";

        if (!data.equals("")) {
            data = data.replace("-", "");
            retorno =  "('" +  data.substring(0, 4) + "-" +  data.substring(4, 6) + "-" +  data.substring(6, 8) + "')";
        }

        return retorno;
    }

    /**
     * A new char array holds only \0 characters, so replacing each with the given text repeats it:
     * ("ab", 3) gives "ababab" and a count of zero gives "".
     */
    private String replicaPSi(String valorDuplicado, int numeroVezes){return new String(new char[numeroVezes]).replace("\0", valorDuplicado);}

    /**
     * Left-pads with spaces to the given width and keeps the last tamanho characters, so longer
     * text loses its left side: ("12345", 3) gives "345".
     */
    private String rPSi(String valorRecebido, int tamanho){
        String s = "";
        String tamanhoAdicionar = new String(new char[tamanho]).replace("\0", " ");
        s = tamanhoAdicionar + valorRecebido;
        return s.substring(s.length() - tamanho);
    }

    /**
     * Zero-padded form of the same idea: ("42", 5) gives "00042", and ("123", 1) keeps only "3".
     */
    public String strzero(String valor, int tamanho){
        String s = "";
        String tamanhoAdicionar = new String(new char[tamanho]).replace("\0", "0");
        s = tamanhoAdicionar + valor;
        return s.substring(s.length() - tamanho);
    }

    /**
     * Parses as double and rounds with Math.round, which goes half up toward positive infinity:
     * "2.5" gives 3, "-2.5" gives -2; text that is not a number throws NumberFormatException.
     */
    public int retornaInt(String valor){
        double i = Double.parseDouble(valor);
        long L = Math.round(i);
        return (int)L;
    }

    /**
     * Appends two check digits as "-dd". Each is 11 minus a weighted digit sum modulo 11 from
     * restoModulo, over the code zero-padded to eight digits and, for the second, the first check
     * digit too; a result of 10 or 11 becomes 1 for the first digit and 0 for the second. For
     * "123" the sums are 25 and 60, remainders 3 and 5, result "123-86".
     */
    public String calculaCodigoPSi(String codigo) {

        int i_dg1 = 11 - restoModulo(strzero(codigo, 8), "*29150326", "11");

        if (i_dg1 > 9) {
            i_dg1 = 1;
        }

        int i_dg2 = 11 - restoModulo(strzero(codigo, 8) + strzero(String.valueOf(i_dg1), 1), "*129150326", "11");

        if (i_dg2 > 9) {
            i_dg2 = 0;
        }

        codigo = codigo + "-" + strzero(String.valueOf(i_dg1), 1) + strzero(String.valueOf(i_dg2), 1);

        return codigo;
    }

    /**
     * Weighted digit sum modulo the given value. A multiplier starting with "*" is a weight
     * pattern that is repeated and then cut from the right to the number's length; each digit of
     * the number, right-aligned to that width, is multiplied by the weight at the same position
     * and the products are summed.
     */
    private int restoModulo(String numero, String multiplicador, String modulo) {

        String NML = String.valueOf(numero.length());
        String MLL = String.valueOf(multiplicador.length());

        if (multiplicador.substring(0, 1).equals("*")) {
            // Copies = round(number length / pattern length + 1), the pattern length being MLL
            // minus the "*"; eight digits against an eight-character pattern give 8 / 8 + 1 = 2
            // copies, of which the last eight characters are kept.
            multiplicador = rPSi (replicaPSi(multiplicador.substring(1), retornaInt(somaPSi(divisaoPSi(NML, subtracaoPSi(MLL, "1")), "1"))), numero.length());
        }

        // Right-aligns the trimmed digits to the multiplier's width with leading zeros, so "123"
        // against eight weights becomes "00000123".
        String s = rPSi(replicaPSi("0", multiplicador.length()) + numero.trim(), multiplicador.length());

        String retorno = "0";
        for (int i = 0; i < multiplicador.length(); i++) {

            // Each step multiplies one digit by one weight, e.g. digit 3 with weight 6 adds 18;
            // "00000123" against "29150326" sums to 3 + 4 + 18 = 25.
            String calculo = multiplicacaoPSi(Character.toString(s.charAt(i)), Character.toString(multiplicador.charAt(i)));
            retorno = somaPSi(retorno,calculo);
        }

        return Integer.parseInt(modPSi(retorno, modulo));
    }

    /**
     * Shows the update notes from a string resource in a dialog that back presses and outside taps
     * cannot close, only the OK text; the text view scrolls on its own for long notes.
     */
    public void montaAlertDialogNotasDeAtualizacao(Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_notas_atualizacao, null);
        TextView texto = customLayout.findViewById(R.id.builderNotas_textoo);
        texto.setMovementMethod(new ScrollingMovementMethod());
        TextView botaoOK = customLayout.findViewById(R.id.builderNotasBotaoOkk);

        // ============ conteudo notas de atualização

        texto.setText(R.string.notasAtualizacao);

        // ============ conteudo notas de atualização

        builder.setView(customLayout).setCancelable(false);
        AlertDialog alert = builder.create();
        // A transparent window background removes the default dialog panel, leaving only what the
        // inflated layout draws.
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        botaoOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

    }

    /**
     * Reuses the update-notes layout with a different header; dadosUsuario is rendered as HTML, so
     * tags in it become formatting.
     */
    public void montaAlertDialogDadosUsuario(Context context,String dadosUsuario){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_notas_atualizacao, null);

        TextView titulo = customLayout.findViewById(R.id.builderNotas_cabecalho);
        titulo.setText(R.string.opcoesDadosUsuarioCmp);
        TextView texto = customLayout.findViewById(R.id.builderNotas_textoo);
        texto.setMovementMethod(new ScrollingMovementMethod());
        TextView botaoOK = customLayout.findViewById(R.id.builderNotasBotaoOkk);

        texto.setText(Html.fromHtml(dadosUsuario));

        builder.setView(customLayout).setCancelable(false);
        AlertDialog alert = builder.create();
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        botaoOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

    }

    /**
     * One-button message dialog: the left button is set INVISIBLE, which keeps its space in the
     * layout, and the right one reads OK and closes the dialog.
     */
    public void montaAlertDialogBasico(Context context, String textoCampo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_estilo, null);
        TextView texto = customLayout.findViewById(R.id.builderTexto);
        TextView botaoEsquerdo = customLayout.findViewById(R.id.builderBotaoEsquerdo);
        TextView botaoDireito = customLayout.findViewById(R.id.builderBotaoDireito);

        texto.setText(textoCampo);
        botaoEsquerdo.setVisibility(View.INVISIBLE);
        botaoDireito.setText(R.string.builderOK);

        builder.setView(customLayout).setCancelable(false);
        AlertDialog alert = builder.create();
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        botaoDireito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }

    /**
     * Lists external stock for one product, one row per estoque_externo record, with company,
     * combination labels and formatted stock, balance and requisition figures. A non-empty
     * combinacao03 turns off the other two lookups and takes its label from each row; otherwise
     * combinacao01 and combinacao02 labels are looked up per row from ese_sq_combinacao.
     */
    public void montaAlertDialogCombinacaoExterna(Context context, String controleProduto, String nomeProduto, String combinacao01, String combinacao02,String combinacao03){

        this.mydb = DbHelper.getInstance(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_estoque_produto, null);
        builder.setView(customLayout).setCancelable(true);
        AlertDialog alert = builder.create();

        TextView descricaoProduto = customLayout.findViewById(R.id.alertbuilder_produto_estoque);
        TextView fechaCombinacao = customLayout.findViewById(R.id.cliqueFechaEstoque);
        RecyclerView recyclerView = customLayout.findViewById(R.id.alertbuilder_recyclerview_estoque);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        List<PedidosPOJO> LISTA_COMBINACAO = new ArrayList<>();

        boolean temCombinacao01 = false;
        boolean temCombinacao02 = false;
        boolean temCombinacao03 = false;

        if (!combinacao01.equals("")) {
            temCombinacao01 = true;
        }

        if (!combinacao02.equals("")) {
            temCombinacao02 = true;
        }

        if (!combinacao03.equals("")) {
            temCombinacao03 = true;
            // combinacao03 takes precedence: when it is set, the first two combinations are
            // ignored even if given.
            temCombinacao01 = false;
            temCombinacao02 = false;

        }

        String combinacao01Atual = "";
        String combinacao02Atual = "";
        String combinacao03Atual = "";
        String SQcombinacao = "";

        Cursor resEstExt = this.mydb.selectCMPPSi(
                new String[]{
                        "estoque_externo"
                },
                new String[]{
                        "ese_cd_empresa",
                        "ese_combinacao03",
                        "ese_sq_combinacao",
                        "ese_estoque",
                        "ese_saldo",
                        "ese_requisicao"
                },
                "ese_cd_produto =?",
                new String[]{controleProduto},
                null
        );
        try {
            while (resEstExt.moveToNext()) {

                SQcombinacao = resEstExt.getString(resEstExt.getColumnIndex("ese_sq_combinacao"));

                if (temCombinacao01 == true) {
                    combinacao01Atual = this.mydb.retornaCombinacao01( "CODIGO", combinacao01, SQcombinacao);
                }
                // Reset on every row so a row whose sequence is three characters or shorter does
                // not show the previous row's second label.
                combinacao02Atual = "";
                if (temCombinacao02 == true && SQcombinacao.length() > 3) {
                    combinacao02Atual = this.mydb.retornaCombinacao02("CODIGO", combinacao02, SQcombinacao);
                }
                if (temCombinacao03 == true) {
                    combinacao03Atual = resEstExt.getString(resEstExt.getColumnIndex("ese_combinacao03"));
                }

                // Stock figures pass through formataPreco, so a null value shows as "0,00" and the
                // rest in pt-BR form with two decimals.
                PedidosPOJO SELECAO = new PedidosPOJO(
                        resEstExt.getString(resEstExt.getColumnIndex("ese_cd_empresa")),
                        combinacao01Atual,
                        combinacao02Atual,
                        combinacao03Atual,
                        formataPreco(resEstExt.getString(resEstExt.getColumnIndex("ese_estoque"))),
                        formataPreco(resEstExt.getString(resEstExt.getColumnIndex("ese_saldo"))),
                        formataPreco(resEstExt.getString(resEstExt.getColumnIndex("ese_requisicao")))
                );

                LISTA_COMBINACAO.add(SELECAO);

            }
        }
        finally
        {
            resEstExt.close();
        }

        AlertCombinacaoExternaAdapter adapter = new AlertCombinacaoExternaAdapter(LISTA_COMBINACAO, context);
        descricaoProduto.setText(nomeProduto);
        recyclerView.setAdapter(adapter);

        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        fechaCombinacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

    }

    /**
     * Shows a product's images in a horizontal list. For EXTERNO users the rows come at once from
     * the local imagem table and img_imagem holds a file path; for any other type the list loads
     * asynchronously through DatabaseInterna and each tap fetches the image bytes with a second
     * query. No dialog appears when there are no images.
     */
    public void montaAlertDialogImagens(Context context, String tipoUsuario, String ctrProduto) {

        if (tipoUsuario.equals("EXTERNO")) {

            List<SelecaoPOJO> LISTA_RESULTADOS = new ArrayList<>();
            mydb = DbHelper.getInstance(context);
            boolean temImagem = true;

            Cursor resultado = mydb.selectCMPPSi(
                    new String[]{
                            "imagem"
                    },
                    new String[]{
                            "img_controle",
                            "img_imagem"
                    },
                    "img_controle=? ",
                    new String[]{
                            ctrProduto
                    },
                    new String[]{
                            "img_sequencia"
                    }
            );

            try {
                if (resultado.getCount() > 0) {
                    while (resultado.moveToNext()) {

                        SelecaoPOJO SELECAO = new SelecaoPOJO(
                                resultado.getString(resultado.getColumnIndex("img_controle")),
                                resultado.getString(resultado.getColumnIndex("img_imagem"))
                        );

                        LISTA_RESULTADOS.add(SELECAO);
                    }

                } else {
                    // Without rows no dialog is built at all.
                    temImagem = false;
                }
            }
            finally
            {
                resultado.close();
            }

            if (temImagem) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_imagens, null);
                builder.setView(customLayout).setCancelable(true);

                // DECLARO OS CAMPOS QUE SERÃO POSTOS OS VALORES
                TextView fechaImagem = customLayout.findViewById(R.id.cliqueFechaImagens);

                // Raised above the list so the close text stays clickable over the images.
                fechaImagem.bringToFront();

                RecyclerView recyclerView = customLayout.findViewById(R.id.dialogImagens_recyclerview);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager lm = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(lm);

                // CRIO TODOOOO
                ImagemAdapter adapter = new ImagemAdapter(LISTA_RESULTADOS, context,
                        new ImagemAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueCardview(View v, int position) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);

                                // The file is handed to the viewer through the FileProvider
                                // authority; getUriForFile throws IllegalArgumentException for a
                                // path outside the provider's configured paths, and the read-grant
                                // flag lets the receiving app open the URI.
                                final Uri photoURI = FileProvider.getUriForFile(context,
                                        "com.mobile.psi.psipedidos3.imageprovider",
                                        new File(LISTA_RESULTADOS.get(position).getmCampo2()));

                                intent.setDataAndType(photoURI, "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);
                            }
                        });

                recyclerView.setAdapter(adapter);
                AlertDialog alert = builder.create();
                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alert.show();

                fechaImagem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
            }
        }
        else{
            // Runs on the AsyncTask thread pool, so it is not queued behind tasks started with
            // plain execute().
            new DatabaseInterna.montaListaImagemInterna(context, ctrProduto, new DatabaseInterna.montaListaImagemInterna.AsyncResposta() {
                @Override
                public void valorRetorno(List<SelecaoPOJO> LISTA_IMG) {

                    // The dialog is built only when the loaded list is not empty.
                    if (LISTA_IMG.size() > 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_imagens, null);
                        builder.setView(customLayout).setCancelable(true);

                        // DECLARO OS CAMPOS QUE SERÃO POSTOS OS VALORES
                        TextView fechaImagem = customLayout.findViewById(R.id.cliqueFechaImagens);

                        fechaImagem.bringToFront();

                        RecyclerView recyclerView = customLayout.findViewById(R.id.dialogImagens_recyclerview);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager lm = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                        recyclerView.setLayoutManager(lm);

                        // CRIO TODOOOO
                        ImagemAdapterInterno adapter = new ImagemAdapterInterno(LISTA_IMG, context,
                                new ImagemAdapterInterno.MyAdapterListener() {
                                    @Override
                                    public void cliqueCardview(View v, int position) {

                                        ArrayList<String> valores = new ArrayList<>();
                                        // The query text is built by concatenating the tapped
                                        // item's two fields and asks for at most one row with
                                        // img_tipo 'PRD'.
                                        valores.add("SELECT img_imagem " +
                                                " FROM 's_database_entidade'_imagem." + "imagem" +
                                                "  WHERE img_controle = " + LISTA_IMG.get(position).getmCampo1() +
                                                " AND img_sequencia =" + LISTA_IMG.get(position).getmCampo2() +
                                                " AND img_tipo = 'PRD' LIMIT 1 ");

                                        new DatabaseInterna.operacaoDatabaseInterna(context, false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                                                if (realizouOperacao == true && resultado != null) {
                                                    try {
                                                        if (resultado.next()) {
                                                            Blob ablob = resultado.getBlob("img_imagem");
                                                            if (ablob != null) {
                                                                // JDBC Blob positions start at 1, so this reads the
                                                                // whole blob; its length is cast to int.
                                                                byte[] imagemDecodificada = ablob.getBytes(1, (int) ablob.length());
                                                                Bitmap imagem = BitmapFactory.decodeByteArray(imagemDecodificada, 0, imagemDecodificada.length);
                                                                // Fixed file name in the app's files directory:
                                                                // every tap deletes and rewrites the same file
                                                                // before opening it.
                                                                String caminho = context.getFilesDir() + "/" + "IMAGEM_ARQUIVO" + "IMAGEM" + "INTERNA" + ".png";
                                                                File mypath = new File(caminho);
                                                                if (mypath.exists()) {
                                                                    mypath.delete();
                                                                }
                                                                OutputStream outputStream = null;
                                                                try {
                                                                    outputStream = new BufferedOutputStream(new FileOutputStream(mypath));
                                                                    imagem.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                } finally {
                                                                    if (outputStream != null) {
                                                                        try {
                                                                            // The viewer is launched only after close returns
                                                                            // without an IOException, so the PNG data has been
                                                                            // flushed to the file it opens.
                                                                            outputStream.close();
                                                                            // ============ ABRO A IMAGEM GRAVADA.
                                                                            Uri caminhoImagem = Uri.parse(caminho);
                                                                            Intent intent = new Intent();
                                                                            intent.setAction(Intent.ACTION_VIEW);

                                                                            final Uri photoURI = FileProvider.getUriForFile(context,
                                                                                    "com.mobile.psi.psipedidos3.imageprovider",
                                                                                    new File(caminhoImagem.toString()));

                                                                            intent.setDataAndType(photoURI, "image/*");
                                                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                            context.startActivity(intent);
                                                                            // ============ ABRO A IMAGEM GRAVADA.
                                                                        } catch (IOException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }
                                                        resultado.close();
                                                    } catch (SQLException throwables) {
                                                        throwables.printStackTrace();
                                                    }
                                                }

                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    }
                                });

                        recyclerView.setAdapter(adapter);
                        AlertDialog alert = builder.create();
                        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alert.show();

                        fechaImagem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();
                            }
                        });
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Starts itself in the constructor. It tries a TCP connection to the address of the settings
     * testeInternetIp / testeInternetPorta with a 1500 ms timeout and reports the result
     * through the consumer on the main thread. A timeout or any IO error counts as no connection.
     */
    public static class verificaInternet extends AsyncTask<Void, Void, Boolean> {

        private Consumer mConsumer;
        private final String ipTeste;
        private final int portaTeste;

        public verificaInternet(Context context, Consumer consumer) {
            mConsumer = consumer;
            ipTeste = context.getString(R.string.testeInternetIp);
            // The port comes from a string resource, so a non-numeric value throws
            // NumberFormatException here, before the task starts.
            portaTeste = Integer.parseInt(context.getString(R.string.testeInternetPorta));
            // On current Android versions plain execute() uses AsyncTask's serial executor, so
            // this check waits behind any other task in the process started the same way.
            execute();
        }

        @Override protected Boolean doInBackground(Void... voids) {
            try {
                Socket sock = new Socket();
                sock.connect(new InetSocketAddress(ipTeste, portaTeste), 1500);
                sock.close();

                return true;
            } catch (IOException e) { return false; }
        }

        @Override protected void onPostExecute(Boolean internet) {
            // Runs on the main thread; the consumer is not called if the task is cancelled.
            mConsumer.accept(internet);
        }

        public interface Consumer {

            void accept(Boolean internet);

        }
    }

    /**
     * Normalizes a quantity and derives the unit value valor / quantity. Trailing zeros are
     * stripped from the quantity; when its decimal point sits at index 2 or less, or it has none,
     * it is given at least two decimals. The quotient goes through formataPrecoDecimal: ("2.500",
     * "10") gives ["2.50", "4,00"], and ("3", "10") gives ["3.00", "3,3333"], the five-decimal
     * quotient cut to four digits.
     */
    public String[] retornaValoresCorretos(String quantidade, String valor) {

        String[] retorno;

        BigDecimal qtdAjeita = new BigDecimal(BancoDeFuncoes.this.ajeitaDecimal(quantidade));

        String qtdSemZero = qtdAjeita.stripTrailingZeros().toPlainString();

        int tamanhoDecimal = 2;
        int posicaoPonto = 0;

        for (int i = qtdSemZero.length() - 1; i >= 0; i--) {
            if (qtdSemZero.charAt(i) == '.') {

                if (qtdSemZero.substring(i+1).length() >= 2){
                    tamanhoDecimal = qtdSemZero.substring(i+1).length();
                }
                posicaoPonto = i;

                break;
            }
        }

        // posicaoPonto stays 0 for an integer, so integers take this branch too; a value such as
        // "1234.5", with its point at index 4, keeps its stripped form.
        if (posicaoPonto <= 2) {
            qtdSemZero = new BigDecimal(BancoDeFuncoes.this.ajeitaDecimal(qtdSemZero)).setScale(tamanhoDecimal, BigDecimal.ROUND_HALF_UP).toString();
        }

        String resultado = BancoDeFuncoes.this.divisaoPSi(valor, qtdSemZero);

        BigDecimal resultadoDecimais = new BigDecimal(BancoDeFuncoes.this.ajeitaDecimal(resultado));
        String resultadoCorreto = BancoDeFuncoes.this.formataPrecoDecimal(resultadoDecimais.toString());

        retorno = new String[2];
        retorno[0] = qtdSemZero;
        retorno[1] = resultadoCorreto;

        return retorno;
    }

    /**
     * Accepts only text with 'D' at index 5 and 'T' at index 14, otherwise returns "". Those two
     * characters are removed, the sequences "<$a" and "$<b" become a double quote (char 34) and a
     * backslash (char 92), the halves are interleaved, a piece is cut out between two marker
     * strings, and it is returned only if it passes the check against textoAnterior below.
     */
    public String desembaralharTexto(String texto){

        String resultado = "";

        if (texto.substring(5,6).equals("D") && texto.substring(14,15).equals("T")) {

            String s = texto;
            String s01;
            String s02;
            String s11;
            String s12;

            s = (s.substring(0,5) + s.substring(6,14) + s.substring(15).trim()).replace("<$a",Character.toString((char) 34)).replace("$<b",Character.toString((char) 92));

            int i01;
            int i02;
            int i03;
            int i04;

            // The string is halved and the first half's characters are slotted between the second
            // half's, starting with the second half: "abcdef" becomes "daebfc"; with an odd length
            // the last character is dropped, because s02 takes exactly i02 characters.
            i02 = s.length() / 2;
            s01 = s.substring(0, i02);
            s02 = s.substring(i02, i02 + i02);

            i03 = 1;
            i04 = i03;

            for (i01 = 0; i01 < i02; i01++) {
                s02 = s02.substring(0, i04) + s01.substring(i01, i01 +1) + s02.substring(i04);
                i04 = i04 + 2;
            }

            // s11 is everything before the first marker; s12 is the s11.length() characters that
            // end just before the second marker.
            i01 = retornaInt(pos("psi13579", s02));
            s11 = s02.substring(0, 0 + i01);
            i01 = retornaInt(pos("86420inf", s02));
            s12 = s02.substring(i01 - s11.length(), (s11.length() + i01 - s11.length()));

            // textoAnterior reverses and shifts each character down by one, so applying it twice
            // restores the order and shifts by two: s11 "cde" passes only with s12 "cba", and
            // "abc" is returned.
            if (inverteTexto(s12).equals(textoAnterior(textoAnterior(s11)))) {
                resultado = inverteTexto(s12);
            }

        }

        return resultado;
    }

    /**
     * Adds one through the decimal-string helpers.
     */
    private int inc(int valor){
        return retornaInt(somaPSi("" + valor,"1"));
    }

    /**
     * Builds a 30-character string from the text and a key equal to the last character of
     * controleUsuario plus 3, so that character must be a digit. Two header characters hold the
     * key and the text length offset by 58; then for multipliers 0 to 9 every character is written
     * twice, shifted by key times multiplier. Rounds repeat with the key cycling through 1 to 10
     * until 30 characters exist; the result is cut to 30, '`' becomes '!', and three folding
     * passes follow.
     */
    public String encriptaPSi(String controleUsuario, String texto){

        String s = texto;
        String s01;
        String retorno = "";

        if (s.equalsIgnoreCase("")) {
            return retorno;
        }

        int i01;
        int i02;
        int i03;
        int i04;
        int i05;
        int tamanho = 30;
        i05 = 34;
        i02 = retornaInt(somaPSi(controleUsuario.substring(controleUsuario.length() - 1),"3"));
        retorno = retorno + (char)(i02 + 58);
        retorno = retorno + (char)(s.length() + 58);

        while (true) {

            for (i03 = 0; i03 < 10; i03++) {
                for (i01 = 0; i01 < s.length(); i01++) {
                    i04 = s.charAt(i01) + i02 * i03;

                    // When the shifted code falls outside 35 to 255, the second character of the
                    // pair becomes the next value of a counter that starts at 35 and rises by one
                    // each use; with multiplier 0 or 1 the method returns "" instead. The first
                    // character of each pair is always the raw shifted value.
                    if (i04 < 35 || i04 > 255) {
                        if (i03 <= 1) {
                            return "";
                        }
                        i05 = inc(i05);
                        i04 = i05;
                    }

                    retorno = retorno + (char)(s.charAt(i01) + i02 * i03);
                    retorno = retorno + (char)(i04);
                }
            }

            if (retorno.length() >= tamanho) {

                retorno = retorno.replace('`','!');
                retorno = retorno.substring(0,tamanho);
                // Each folding pass appends characters at even positions and prepends those at odd
                // positions: "abcd" becomes "dbac".
                for (i03 = 0; i03 < 3; i03++) {

                    i04 = 1;

                    s01 = "";
                    for (i01 = 0; i01 < retorno.length(); i01++) {

                        if (i04 == 1) {
                            s01 = s01 + retorno.charAt(i01);
                            i04 = 2;
                        }
                        else{
                            s01 = (retorno.charAt(i01) + s01);
                            i04 = 1;
                        }
                    }

                    retorno = s01;
                }

                break;
            }

            i02 = i02 + 1;

            // The key wraps from 10 back to 1 between rounds.
            if (i02 > 10) {
                i02 = 1;
            }

        }
        return retorno;
    }

    /**
     * Works in the opposite direction to encriptaPSi: an empty input returns ""; otherwise three
     * unfolding passes run, the key and count are read from the first two characters minus 58, and
     * that many characters after the header are shifted back by the key.
     */
    public String decriptaPSi(String texto){

        String s = texto;
        String s01 = "";
        String retorno = "";

        if (s.equalsIgnoreCase("")) {
            return retorno;
        }

        retorno = retorno.replace('!','`');

        int i01;
        int i02;
        int i03;
        int i04;

        for (i03 = 0; i03 < 3; i03++) {

            i04 = 1;

            // The side the unfolding starts from depends on whether the current length is even.
            if (modPSi("" + s.length(),"2").equalsIgnoreCase("0")) {
                i04 = 2;
            }

            s01 = "";
            do
            {
                if (i04 == 1) {
                    s01 = s.charAt(1) + s01;
                    i04 = 2;
                    s = s.substring(2, s.length() -1 );
                }
                else{
                    s01 = s.charAt(s.length()) + s01;
                    i04 = 1;
                    s = s.substring(1, s.length() -1 );
                }

            } while (!s.equalsIgnoreCase(""));

            s = s01;

        }

        i01 = s01.charAt(0) -58;
        i02 = s01.charAt(1) -58;

        for (i03 = 0; i03 < i02; i03++) {
            retorno = retorno + (char)(s.charAt(i03 + 2) - i01);
        }

        return retorno;
    }

    /**
     * Gives the index of the first occurrence of valor in texto as a string, which callers turn
     * into a number with retornaInt.
     */
    private String pos(String valor, String texto){
        String retorno = "";

        for (int i = 0; i < texto.length(); i++) {

            if (texto.substring(i,valor.length() + i).equals(valor)) {
                retorno = "" + i;
                break;
            }
        }

        return retorno;
    }

    private String inverteTexto(String texto){
        StringBuffer sb = new StringBuffer(texto);
        return String.valueOf(sb.reverse());
    }

    /**
     * Reverses the text while lowering each character above space (code 32) by one: "bcd" gives
     * "cba".
     */
    private String textoAnterior(String texto){
        String retorno = "";
        for (int i01 = 0; i01 < texto.length(); i01++) {
            int i02 = texto.charAt(i01);
            if (i02 > 32) {
                i02 = i02 - 1;
            }
            retorno = ((char) i02) + retorno;
        }

        return retorno;
    }

    /**
     * NFD decomposition splits accented letters into a base letter plus combining marks, which the
     * regex then deletes: "Ação" becomes "Acao".
     */
    public String retiraAcento(String palavra){
        final String nfdNormalizedString = Normalizer.normalize(
                palavra,
                Normalizer.Form.NFD
        );
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    /**
     * Input filter that rejects an insertion outright if any character in it is a surrogate (used
     * for characters outside the Basic Multilingual Plane, which includes most emoji), a
     * non-spacing combining mark, or an "other symbol" such as ©; returning "" drops the whole
     * inserted text, so a pasted sentence with one emoji inserts nothing, while null accepts the
     * input unchanged.
     */
    public static InputFilter[] removeEmoji(){

        InputFilter EMOJI_FILTER = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                for (int index = start; index < end; index++) {

                    int type = Character.getType(source.charAt(index));

                    if (type == Character.SURROGATE || type == Character.NON_SPACING_MARK || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }

                return null;
            }
        };

        return new InputFilter[] {
                EMOJI_FILTER
        };

    }

    /**
     * Classifies a customer. A non-empty documento03 gives "Produtor Rural" and wins over
     * everything else. Otherwise only tipo "J" can be "Contribuinte": when campoAdc starts with
     * "M", or when documento02 is filled and is not "ISENTO" in any letter case. A contribuinte
     * with informcaoAdc "S" becomes "Industria", or "Industria (Simples)" if campoAdc starts with
     * "S"; with "R" it becomes "Revenda"; anything else stays "Nao Contribuinte".
     */
    public String defineTipoContribuinte(Context context, String tipo, String documento02, String documento03, String campoAdc, String informcaoAdc){

        if (campoAdc.equals("")) {
            // Padding an empty campoAdc lets the substring(0, 1) calls below work.
            campoAdc = "   ";
        }

        String contribuinte = "Contribuinte";
        String industria = "Industria";
        String industriaSimples = "Industria (Simples)";

        mydb = DbHelper.getInstance(context);
        String retorno = "Nao Contribuinte";

        if (!documento03.equals("")) {
            retorno = "Produtor Rural";
        }
        else if (tipo.equals("J")) {
            if (campoAdc.substring(0,1).equals("M")) {
                retorno = contribuinte;
            }
            else if  (!documento02.equals("") && !documento02.toUpperCase().equals("ISENTO")) {
                retorno = contribuinte;
            }
        }

        // E.g. tipo "J", documento02 "123", empty documento03, campoAdc "S" and informcaoAdc "S"
        // give "Industria (Simples)".
        if (retorno.equals(contribuinte)) {

            if (informcaoAdc.equals("S")) {
                retorno = industria;
                if (campoAdc.substring(0,1).equals("S")) {
                    retorno = industriaSimples;
                }
            }

            if (informcaoAdc.equals("R")) {
                retorno = "Revenda";
            }
        }

        return retorno;
    }

    // ============ FUNÇÕES DO BROWSE PARA O PEDIDOS

    public void logPsi(String mensagem){
        // Logs at error level with pipes around the message so leading and trailing spaces are
        // visible.
        Log.e("logPsi" , "|" + mensagem + "|" , null);
    }

    /**
     * Toast-like dialog that the user cannot cancel and that a Handler closes after 1000 ms; new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * normally the main thread.
     */
    public void mostraToast(Context context, String mensagem, int duracao) {

        mensagem = mensagem.trim();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_toast, null);
        TextView texto = customLayout.findViewById(R.id.builderToastTexto);

        texto.setText(mensagem);

        builder.setView(customLayout).setCancelable(false);
        AlertDialog alert = builder.create();
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        // Fecha o aviso após 1 segundo
        new Handler().postDelayed(new Runnable() {
            public void run() {
                alert.dismiss();
            }
        }, 1000);
    }

    /**
     * Exact, case-sensitive match from type description to code, with retornaDescricaoTipo as the
     * inverse; some numbers, such as 26 and 27, have no description, "COLEÇÃO VERAO" must be
     * passed with its accents, and any unknown text returns "ERRO".
     */
    public String retornaControleTipo(String descricaoTipo){

        String retorno;

        switch (descricaoTipo){
            case "VENDA":
                retorno = "1";
                break;
            case "CONSIGNACAO":
                retorno = "2";
                break;
            case "ORDEM DE SERVICO":
                retorno = "3";
                break;
            case "ORCAMENTO":
                retorno = "4";
                break;
            case "TRANSFERENCIA":
                retorno = "5";
                break;
            case "CONSUMO":
                retorno = "6";
                break;
            case "BONIFICACAO":
                retorno = "7";
                break;
            case "TROCA":
                retorno = "8";
                break;
            case "BRINDE/DOACAO":
                retorno = "9";
                break;
            case "DEGUSTACAO":
                retorno = "10";
                break;
            case "CORTESIA":
                retorno = "11";
                break;
            case "RESERVA":
                retorno = "12";
                break;
            case "SIMPLES REMESSA":
                retorno = "13";
                break;
            case "EXPORTACAO":
                retorno = "14";
                break;
            case "GARANTIA":
                retorno = "15";
                break;
            case "GARANTIA SIMPLES":
                retorno = "16";
                break;
            case "REPOSICAO":
                retorno = "17";
                break;
            case "AMOSTRA":
                retorno = "18";
                break;
            case "VENDA DIRETA":
                retorno = "19";
                break;
            case "COLEÇÃO VERAO":
                retorno = "20";
                break;
            case "COLECAO INVERNO":
                retorno = "21";
                break;
            case "MERCADORIA C/ DEFEITO":
                retorno = "22";
                break;
            case "SOLICITACAO DE MERCADORIA":
                retorno = "23";
                break;
            case "SOLICITACAO LOJA":
                retorno = "24";
                break;
            case "VENDA LOJA VIRTUAL":
                retorno = "25";
                break;
            case "FREE SHOP":
                retorno = "28";
                break;
            case "SUFRAMA":
                retorno = "29";
                break;
            case "BONIF.EXPORTACAO":
                retorno = "30";
                break;
            case "BONIF.FREE SHOP":
                retorno = "31";
                break;
            case "BONIF.SUFRAMA":
                retorno = "32";
                break;
            case "LICITACAO":
                retorno = "33";
                break;
            case "PRODUCAO":
                retorno = "71";
                break;
            case "CONSTRUCAO":
                retorno = "72";
                break;
            case "VAREJO (E-COMMERCE)":
                retorno = "81";
                break;
            case "ATACADO":
                retorno = "82";
                break;
            case "ORCAMENTO COMPRA":
                retorno = "98";
                break;
            case "COMPRA":
                retorno = "99";
                break;
            default:
                retorno = "ERRO";
                break;
        }

        return retorno;
    }

    public String retornaDescricaoTipo(String controleTipo){

        String retorno;

        // Every '-' is removed before matching, so "-7" and "7" both give "BONIFICACAO"; codes
        // with no entry give "NAO CADASTRADO".
        switch (controleTipo.replace("-","")){
            case "1":
                retorno = "VENDA";
                break;
            case "2":
                retorno = "CONSIGNACAO";
                break;
            case "3":
                retorno = "ORDEM DE SERVICO";
                break;
            case "4":
                retorno = "ORCAMENTO";
                break;
            case "5":
                retorno = "TRANSFERENCIA";
                break;
            case "6":
                retorno = "CONSUMO";
                break;
            case "7":
                retorno = "BONIFICACAO";
                break;
            case "8":
                retorno = "TROCA";
                break;
            case "9":
                retorno = "BRINDE/DOACAO";
                break;
            case "10":
                retorno = "DEGUSTACAO";
                break;
            case "11":
                retorno = "CORTESIA";
                break;
            case "12":
                retorno = "RESERVA";
                break;
            case "13":
                retorno = "SIMPLES REMESSA";
                break;
            case "14":
                retorno = "EXPORTACAO";
                break;
            case "15":
                retorno = "GARANTIA";
                break;
            case "16":
                retorno = "GARANTIA SIMPLES";
                break;
            case "17":
                retorno = "REPOSICAO";
                break;
            case "18":
                retorno = "AMOSTRA";
                break;
            case "19":
                retorno = "VENDA DIRETA";
                break;
            case "20":
                retorno = "COLEÇÃO VERAO";
                break;
            case "21":
                retorno = "COLECAO INVERNO";
                break;
            case "22":
                retorno = "MERCADORIA C/ DEFEITO";
                break;
            case "23":
                retorno = "SOLICITACAO DE MERCADORIA";
                break;
            case "24":
                retorno = "SOLICITACAO LOJA";
                break;
            case "25":
                retorno = "VENDA LOJA VIRTUAL";
                break;
            case "28":
                retorno = "FREE SHOP";
                break;
            case "29":
                retorno = "SUFRAMA";
                break;
            case "30":
                retorno = "BONIF.EXPORTACAO";
                break;
            case "31":
                retorno = "BONIF.FREE SHOP";
                break;
            case "32":
                retorno = "BONIF.SUFRAMA";
                break;
            case "33":
                retorno = "LICITACAO";
                break;
            case "71":
                retorno = "PRODUCAO";
                break;
            case "72":
                retorno = "CONSTRUCAO";
                break;
            case "81":
                retorno = "VAREJO (E-COMMERCE)";
                break;
            case "82":
                retorno = "ATACADO";
                break;
            case "98":
                retorno = "ORCAMENTO COMPRA";
                break;
            case "99":
                retorno = "COMPRA";
                break;
            default:
                retorno = "NAO CADASTRADO";
                break;
        }

        return retorno;
    }

    /**
     * A non-empty combinacao03 is returned as is. Otherwise both parts give combinacao02 followed
     * by combinacao01 zero-padded to three digits, so ("5", "12") gives "12005"; only combinacao01
     * gives it without leading zeros, "007" giving "7" and "000" giving ""; only combinacao02
     * gives it followed by "000"; all empty gives "".
     */
    public String montaCombinacaoNumero(String combinacao01, String combinacao02, String combinacao03) {

        String retorno = "";

        if (!combinacao03.equals("")) {
            retorno = combinacao03;
        }
        else if (!combinacao01.equals("") || !combinacao02.equals("")) {
            if (!combinacao01.equals("") && !combinacao02.equals("")) {
                // strzero keeps only the last three characters, so "1234" contributes "234".
                retorno = combinacao02 + strzero(combinacao01, 3);
            }
            if (!combinacao01.equals("") && combinacao02.equals("")) {
                retorno = combinacao01.replaceAll("^0*","");
            }

            if (combinacao01.equals("") && !combinacao02.equals("")) {
                retorno = combinacao02 + "000";
            }
        }
        return retorno;
    }

    /**
     * Same rules with database sentinels: combinacao03 "N" and "0" for the other two mean absent;
     * only the exact string "0" counts, so "00" is treated as present.
     */
    public String montaCombinacaoNumeroInterno(String combinacao01, String combinacao02, String combinacao03) {

        String retorno = "";

        if (!combinacao03.equals("N")) {
            retorno = combinacao03;
        }
        else if (!combinacao01.equals("0") || !combinacao02.equals("0")) {
            if (!combinacao01.equals("0") && !combinacao02.equals("0")) {
                retorno = combinacao02 + strzero(combinacao01, 3);
            }
            if (!combinacao01.equals("0") && combinacao02.equals("0")) {
                retorno = combinacao01.replaceAll("^0*","");
            }

            if (combinacao01.equals("0") && !combinacao02.equals("0")) {
                retorno = combinacao02 + "000";
            }
        }
        return retorno;
    }

    /**
     * Applies a percentage discount only when both values are above zero and returns the result in
     * pt-BR form; otherwise valorTotal comes back exactly as passed. For ("200", "10"): one
     * percent is "2.00000", the discount "20.00000", and the result "180,00".
     */
    public String calculaDescontoPorcentagem(String valorTotal, String porcentagem){
        String retorno = valorTotal;
        if (valorMaiorPSi(porcentagem,"0") && valorMaiorPSi(valorTotal,"0")) {
            String umPorcento = divisaoPSi(valorTotal,"100");
            String valordesconto = multiplicacaoPSi(porcentagem, umPorcento);
            retorno = formataPreco(subtracaoPSi(valorTotal, valordesconto));
        }
        return retorno;
    }

    /**
     * Percentage that descontoTotal is of valorTotal, rounded half up to two decimals; the
     * quotient is first cut to five decimals, so ("1", "3") gives 0.33333 × 100 = "33.33". Inputs
     * not above zero give "".
     */
    public String porcentagemCorreta(String descontoTotal, String valorTotal){
        String porcento = "";
        if (valorMaiorPSi(descontoTotal,"0") && valorMaiorPSi(valorTotal,"0")) {
                porcento = arredondaDois(multiplicacaoPSi(divisaoPSi(descontoTotal,valorTotal),"100"));
        }

        return porcento;
    }

    /**
     * Appends an entry of the form {controle|disponivel|quantidade}, trimming each part and
     * writing blanks as "0".
     */
    public String adicionaCombinacaoLista(String listaCombinacoes,String controleCombinacao, String disponivel, String quantidadeSelecionada) {
        String retorno = "";
        if (!controleCombinacao.equals("")) {
            disponivel = (disponivel.equals("") ? "0" : disponivel);
            quantidadeSelecionada = (quantidadeSelecionada.equals("") ? "0" : quantidadeSelecionada);

            String combinacaoAdicional = "{" + controleCombinacao.trim() + "|" + disponivel.trim() + "|" + quantidadeSelecionada.trim() + "}";
            retorno = listaCombinacoes + combinacaoAdicional;
        }

        return retorno;
    }

    public String removeCombinacaoLista(String listaCombinacoes, String controleRemover){

        String retorno = "";
        String s = listaCombinacoes.replace(controleRemover, "R");
        for (int i =0; i < s.length(); i++) {

            char c = s.charAt(i);
        }

        return retorno;
    }

    // TUDO PARA LISTA DE QUANTIDADE DA COMBINAÇÃO
    public String removeListaQuantidade(String listaQuantidade, String controleCmb, String descricaoCmb, String disponivelCmb, String quantidadeCmb) {
        // REMOVER deletes the matching entry; the list is returned unchanged when nothing matches.
        return gerenciaListaQuantidade(listaQuantidade,"REMOVER",controleCmb,descricaoCmb,disponivelCmb,quantidadeCmb);
    }

    public String editaListaQuantidade(String listaQuantidade, String controleCmb, String descricaoCmb, String disponivelCmb, String quantidadeCmb) {
        // EDITAR replaces the matching entry or appends a new one.
        return gerenciaListaQuantidade(listaQuantidade,"EDITAR",controleCmb,descricaoCmb,disponivelCmb,quantidadeCmb);
    }
    /**
     * Edits a list of {controle|descricao|disponivel|quantidade} entries: it is split into four
     * parallel lists, the target is found by descricao when controleCmb is "0" and by controle
     * otherwise (first match only), then changed, appended or removed, and the text rebuilt.
     * Fields must not contain '|' or '}'. EDITAR on "{3|Azul|10|2}" with controle "3", descricao
     * "Azul", disponivel "10" and quantity "5" gives "{3|Azul|10|5}".
     */
    private String gerenciaListaQuantidade(String listaQuantidade, String acao, String controleCmb, String descricaoCmb, String disponivelCmb, String quantidadeCmb) {

        disponivelCmb = (disponivelCmb.equals("") ? "0" : disponivelCmb);
        quantidadeCmb = (quantidadeCmb.equals("") ? "0" : quantidadeCmb);

        String controle = "";
        String descricao = "";
        String disponivel = "";
        String quantidade = "";

        String retorno = "";

        if (!listaQuantidade.equals("")) {

            ArrayList<String> lisControle = new ArrayList<>();
            ArrayList<String> lisDescricao = new ArrayList<>();
            ArrayList<String> lisDisponivel = new ArrayList<>();
            ArrayList<String> lisQuantidade = new ArrayList<>();

            // split drops the empty piece after the final "}", so n entries give n pieces; the
            // leading "{" stays on the first field and is removed below.
            String[] separaLista = listaQuantidade.split("\\}");

            for (String s : separaLista) {

                String linha = s.trim();

                int contador = 0;

                String[] separaCampos = linha.split("\\|");

                for (String s01 : separaCampos) {
                    if (contador == 0) {
                        lisControle.add(s01.trim().replace("{", ""));
                    }

                    if (contador == 1) {
                        lisDescricao.add(s01.trim());
                    }

                    if (contador == 2) {
                        lisDisponivel.add(s01.trim());
                    }

                    if (contador == 3) {
                        lisQuantidade.add(s01.trim());
                    }

                    contador++;
                }

            }

            // 9999 means no match was found.
            int posicaoIgual = 9999;

            if (controleCmb.equals("0")) {
                for (int i = 0; i < lisDescricao.size(); i++) {
                    if (lisDescricao.get(i).trim().equals(descricaoCmb)) {
                        posicaoIgual = i;
                        break;
                    }
                }
            }
            else {
                for (int i = 0; i < lisControle.size(); i++) {
                    if (lisControle.get(i).trim().equals(controleCmb)) {
                        posicaoIgual = i;
                        break;
                    }
                }
            }

            if (acao.equals("EDITAR")) {

                if (posicaoIgual == 9999) {
                    lisControle.add(controleCmb);
                    lisDescricao.add(descricaoCmb);
                    lisDisponivel.add(disponivelCmb);
                    lisQuantidade.add(quantidadeCmb);
                }
                else{
                    // ============ EDITAR.
                    lisControle.set(posicaoIgual, controleCmb);;
                    lisDescricao.set(posicaoIgual, descricaoCmb);;
                    lisDisponivel.set(posicaoIgual, disponivelCmb);;
                    lisQuantidade.set(posicaoIgual, quantidadeCmb);;
                    // ============ EDITAR.
                }
            }

            if (acao.equals("REMOVER")){

                if (posicaoIgual != 9999) {

                    lisControle.remove(posicaoIgual);
                    lisDescricao.remove(posicaoIgual);
                    lisDisponivel.remove(posicaoIgual);
                    lisQuantidade.remove(posicaoIgual);

                }

            }

            for (int i = 0; i < lisControle.size(); i++) {
                controle = lisControle.get(i) ;
                descricao = lisDescricao.get(i) ;
                disponivel = lisDisponivel.get(i) ;
                quantidade = lisQuantidade.get(i);
                retorno = retorno + "{" + controle + "|" + descricao + "|" + disponivel + "|" + quantidade + "}";
            }

        }
        else{
            // With an empty list, EDITAR creates a single entry and REMOVER returns "".
            if (acao.equals("EDITAR")) {
                retorno = "{" + controleCmb + "|" + descricaoCmb + "|" + disponivelCmb + "|" + quantidadeCmb + "}";
            }
        }

        return retorno;

    }

    /**
     * Parses the same four-field format as gerenciaListaQuantidade into one UltimatePOJO per
     * entry; an empty list gives an empty result.
     */
    public List<UltimatePOJO> montaListaQuantidade(String listaQuantidade) {

        List<UltimatePOJO> LISTA_PRODUTOS = new ArrayList<>();
        // Logs the raw list at error level on every call.
        Log.e("LISTA" , listaQuantidade, null);
        if (!listaQuantidade.equals("")) {

            ArrayList<String> lisControle = new ArrayList<>();
            ArrayList<String> lisDescricao = new ArrayList<>();
            ArrayList<String> lisDisponivel = new ArrayList<>();
            ArrayList<String> lisQuantidade = new ArrayList<>();

            String[] separaLista = listaQuantidade.split("\\}");

            for (String s : separaLista) {

                String linha = s.trim();

                int contador = 0;

                String[] separaCampos = linha.split("\\|");

                for (String s01 : separaCampos) {
                    if (contador == 0) {
                        lisControle.add(s01.trim().replace("{", ""));
                    }

                    if (contador == 1) {
                        lisDescricao.add(s01.trim());
                    }

                    if (contador == 2) {
                        lisDisponivel.add(s01.trim());
                    }

                    if (contador == 3) {
                        lisQuantidade.add(s01.trim());
                    }

                    contador++;
                }

            }

            for (int i = 0; i < lisControle.size(); i++) {
                UltimatePOJO PRODUTO = new UltimatePOJO(
                        lisControle.get(i),
                        lisDescricao.get(i),
                        lisDisponivel.get(i),
                        lisQuantidade.get(i)
                );
                LISTA_PRODUTOS.add(PRODUTO);
            }
        }

        return LISTA_PRODUTOS;
    }
    // TUDO PARA LISTA DE QUANTIDADE DA COMBINAÇÃO

    // ============ FUNÇÕES PARA LISTA DE PROMOÇÕES

    public String[] retornaPromocaoDetalhes(String listaPromocao, String quantidade){

        // Picks the promotion tier for a quantity from {controle|descricao|quantidade|valor}
        // entries: each entry whose quantity is at or below the given one overwrites the choice,
        // so the last qualifying entry wins, which is the highest tier reached when entries are in
        // ascending order. If none qualifies the first entry is used; an empty list gives three
        // empty strings. With tiers 10 and 50, quantity 30 picks 10, and quantity 5 also falls
        // back to 10.
        String promocaoDescricao = "";
        String promocaoQuantidade = "";
        String promocaoValor = "";

        if (!listaPromocao.equals("")) {

            ArrayList<String> lisControle = new ArrayList<>();
            ArrayList<String> lisDescricao = new ArrayList<>();
            ArrayList<String> lisQuantidade = new ArrayList<>();
            ArrayList<String> lisValor = new ArrayList<>();

            String[] separaLista = listaPromocao.split("\\}");

            for (String s : separaLista) {

                String linha = s.trim();

                int contador = 0;

                String[] separaCampos = linha.split("\\|");

                for (String s01 : separaCampos) {
                    if (contador == 0) {
                        lisControle.add(s01.trim().replace("{", ""));
                    }

                    if (contador == 1) {
                        lisDescricao.add(s01.trim());
                    }

                    if (contador == 2) {
                        lisQuantidade.add(s01.trim());
                    }

                    if (contador == 3) {
                        lisValor.add(s01.trim());
                    }

                    contador++;
                }

            }

            for (int i = 0; i < lisQuantidade.size(); i++) {
                if (valorMaiorIgualPSi(quantidade,lisQuantidade.get(i))) {
                    promocaoDescricao = lisDescricao.get(i);
                    promocaoQuantidade = lisQuantidade.get(i);
                    promocaoValor = lisValor.get(i);
                }
            }

            if (promocaoQuantidade.equals("")) {
                promocaoDescricao = lisDescricao.get(0);
                promocaoQuantidade = lisQuantidade.get(0);
                promocaoValor = lisValor.get(0);
            }

        }

        String[] retornoArray = new String[3];
        retornoArray[0] = promocaoDescricao;
        retornoArray[1] = promocaoQuantidade;
        retornoArray[2] = promocaoValor;

        return retornoArray;

    }

    /**
     * Always appends the new promotion; an entry with the same controle is added again, not
     * replaced. Existing values are run through formataPreco, which leaves pt-BR text such as
     * "1.234,50" as it is, because ajeitaDecimal keeps only the last separator; the new valor is
     * stored as given.
     */
    public String gerenciaListaPromocao(String listaPromocao, String controlePrm, String descricaoPrm, String quantidadePrm, String valorPrm) {

        String controle = "";
        String descricao = "";
        String quantidade = "";
        String valor = "";

        String retorno = "";

        if (!listaPromocao.equals("")) {

            ArrayList<String> lisControle = new ArrayList<>();
            ArrayList<String> lisDescricao = new ArrayList<>();
            ArrayList<String> lisQuantidade = new ArrayList<>();
            ArrayList<String> lisValor = new ArrayList<>();

            String[] separaLista = listaPromocao.split("\\}");

            for (String s1 : separaLista) {

                String linha = s1.trim();

                int contador = 0;

                String[] separaCampos = linha.split("\\|");

                for (String s11 : separaCampos) {
                    if (contador == 0) {
                        lisControle.add(s11.trim().replace("{", ""));
                    }

                    if (contador == 1) {
                        lisDescricao.add(s11.trim());
                    }

                    if (contador == 2) {
                        lisQuantidade.add(s11.trim());
                    }

                    if (contador == 3) {
                        lisValor.add(formataPreco(s11.trim()));
                    }

                    contador++;
                }

            }

            lisControle.add(controlePrm);
            lisDescricao.add(descricaoPrm);
            lisQuantidade.add(quantidadePrm);
            lisValor.add(valorPrm);

            for (int i = 0; i < lisControle.size(); i++){
                controle = lisControle.get(i) ;
                descricao = lisDescricao.get(i) ;
                quantidade = lisQuantidade.get(i);
                valor = lisValor.get(i);

                retorno = retorno
                        + "{"
                        + controle
                        + "|"
                        + descricao
                        + "|"
                        + quantidade
                        + "|"
                        + valor
                        + "}";
            }
        }
        else{
            retorno = "{" + controlePrm + "|" + descricaoPrm + "|" + quantidadePrm + "|" + valorPrm + "}";
        }

        return retorno;

    }

    /**
     * Empty parts are only logged and the message is built anyway, with the unit shown twice:
     * ("UN", "Leve 10", "10", "5,00") gives "Leve 10\nCompra a partir de 10(UN) Preço(UN)5,00".
     */
    public String montaMensagemPromocao(String promocaoUnidadee, String promocaoDescricaoo,String promocaoQuantidadee, String promocaoPrecoo){
        if (promocaoUnidadee.equalsIgnoreCase("")) {
            logPsi("Atenção, promoção sem unidade.");
        }

        if (promocaoDescricaoo.equalsIgnoreCase("")) {
            logPsi("Atenção, promoção sem descricao.");
        }

        if (promocaoQuantidadee.equalsIgnoreCase("")) {
            logPsi("Atenção, promoção sem quantidade.");
        }

        if (promocaoPrecoo.equalsIgnoreCase("")) {
            logPsi("Atenção, promoção sem preco.");
        }

        return promocaoDescricaoo
                + "\nCompra a partir de "
                + promocaoQuantidadee + "("
                + promocaoUnidadee + ") Preço("
                + promocaoUnidadee + ")"
                + promocaoPrecoo;
    }

    /**
     * Shows the promotion list in a dialog; an entry becomes a row only when its fourth field is
     * reached, and tapping any row just closes the dialog. An empty string shows nothing.
     */
    public void montaAlerDialogPromocoes(Context context,String unidadeProduto, String promocoes){

        if (!promocoes.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_recyclerview, null);
            builder.setView(customLayout).setCancelable(true);
            AlertDialog alert = builder.create();

            RecyclerView recyclerView = customLayout.findViewById(R.id.alertbuilder_recyclerview);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(lm);

            List<PedidosPOJO> LISTA_PROMOCOES;
            LISTA_PROMOCOES = new ArrayList<>();

            String controle = "";
            String descricao = "";
            String quantidade = "";

            String[] separaLista = promocoes.split("\\}");

            for (String s : separaLista) {

                String linha = s.trim();

                int contador = 0;

                String[] separaCampos = linha.split("\\|");

                for (String s1 : separaCampos) {
                    if (contador == 0) {
                        controle = s1.trim().replace("{", "");
                    }

                    if (contador == 1) {
                        descricao = s1.trim();
                    }

                    if (contador == 2) {
                        quantidade = s1.trim();
                    }

                    if (contador == 3) {

                        String valor = s1.trim();

                        PedidosPOJO ADD = new PedidosPOJO(
                                controle,
                                descricao,
                                quantidade,
                                valor
                        );

                        LISTA_PROMOCOES.add(ADD);
                    }

                    contador++;
                }

            }

            ListaPromocaoAdapter adapter = new ListaPromocaoAdapter(LISTA_PROMOCOES, context, unidadeProduto,
                    new ListaPromocaoAdapter.MyAdapterListener() {
                        @Override
                        public void cliqueCardview(View v, int position) {
                            alert.dismiss();
                        }
                    });
            recyclerView.setAdapter(adapter);

            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();

        }
    }

    // ============ FUNÇÕES PARA LISTA DE PROMOÇÕES

    // ============ FUNÇÃO PARA LISTA DE CONTATOS
    public void montaAlertDialogContato(Context context,String controleCliente){
        // Loads a customer's contacts in two steps: rows with cde_sequencia "10" give each
        // contact's cde_sequencia_01, then one more query per contact reads the rows with that
        // sub-sequence and fills fields by cde_sequencia: 10 name and role, 11 e-mail, 12 two
        // phone numbers, 13 note.
        this.mydb = DbHelper.getInstance(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_recyclerview, null);
        builder.setView(customLayout).setCancelable(true);
        AlertDialog alert = builder.create();

        RecyclerView recyclerView = customLayout.findViewById(R.id.alertbuilder_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        List<ContatoPOJO> LISTA_CONTATO;
        LISTA_CONTATO = new ArrayList<>();

        Cursor resulta = this.mydb.selectCMPPSi(
                new String[] {
                        "cad_esp"
                },
                new String[] {
                        "cde_sequencia_01"
                },
                "cde_controle=? AND cde_sequencia=? ",
                new String[]{
                        controleCliente,
                        "10"
                },
                new String[] {
                        "cde_sequencia_01"
                }
        );

        try {
            if (resulta.getCount() > 0) {

                while (resulta.moveToNext()) {

                    ContatoPOJO contato = new  ContatoPOJO(
                            resulta.getString(resulta.getColumnIndex("cde_sequencia_01")),
                            "","","","","","");

                    LISTA_CONTATO.add(contato);
                }
            }
        }
        finally {
            resulta.close();
        }

        for (int i = 0; i < LISTA_CONTATO.size(); i++) {

            Cursor resulta01 = this.mydb.selectCMPPSi(
                    new String[] {
                            "cad_esp"
                    },
                    new String[] {
                            "cde_sequencia",
                            "cde_campo01"
                    },
                    "cde_controle=? AND cde_sequencia_01=? ",
                    new String[]{
                            controleCliente,
                            LISTA_CONTATO.get(i).getmSequencia()
                    },
                    new String[] {
                            "cde_sequencia"
                    }
            );

            try {
                if (resulta01.getCount() > 0) {

                    while (resulta01.moveToNext()) {

                        // Padded with spaces so short values can still be cut into the fixed-width
                        // slices below: name is 0 to 40 and role 41 to 81, skipping the character
                        // at 40, while the phones are 0 to 10 and 10 to 20.
                        String campo01 = resulta01.getString(resulta01.getColumnIndex("cde_campo01")) + "                                                                                                        ";

                        switch(resulta01.getString(resulta01.getColumnIndex("cde_sequencia"))) {
                            case "10": //CONTATO
                                LISTA_CONTATO.get(i).setmNome(campo01.substring(0,40).trim());
                                LISTA_CONTATO.get(i).setmFuncao(campo01.substring(41,81).trim());
                                break;
                            case "11": //EMAIL
                                LISTA_CONTATO.get(i).setmEmail(campo01.substring(0,80).trim());
                                break;
                            case "12": //TELEFONES
                                LISTA_CONTATO.get(i).setmFone01(campo01.substring(0,10).trim());
                                LISTA_CONTATO.get(i).setmFone02(campo01.substring(10,20).trim());
                                break;
                            case "13": //OBSERVAÇÃO
                                LISTA_CONTATO.get(i).setmObservacao(campo01.substring(0,80).trim());
                                break;
                        }

                    }
                }
            }
            finally {
                resulta01.close();
            }

        }

        ContatoAdapter adapter = new ContatoAdapter(
                context,
                LISTA_CONTATO,
                new ContatoAdapter.MyAdapterListener() {
                    @Override
                    public void cliqueCardview(View v, int position) {
                        alert.dismiss();
                    }
                });
        recyclerView.setAdapter(adapter);

        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

    }
    // ============ FUNÇÃO PARA LISTA DE CONTATOS

    public String removeZerosIniciais(String numero){
        // Strips leading zeros, but the lookahead keeps the last character, so "007" gives "7" and
        // "000" gives "0"; empty input returns "".
        String retorno = "";
        if (!numero.equals("")) {
            final String regex = "^0+(?!$)";
            retorno = numero.replaceAll(regex, "");
        }
        return retorno;
    }

    /**
     * Underscores become spaces and everything is lowercased before capitalizeFully uppercases
     * each word's first letter: "NOME_DO_CLIENTE" gives "Nome Do Cliente".
     */
    public String capitalizaTexto(String texto){
        texto = texto.replace("_"," ").toLowerCase();
        return WordUtils.capitalizeFully(texto);
    }

    /**
     * Deletes the app's cache directory with all its contents; any exception is swallowed and
     * whether the deletion succeeded is not reported.
     */
    public void deletaCache(Context context) {
        try {
            File dir = context.getCacheDir();

            if (dir != null && dir.isDirectory()) {
                deletaDiretorio(dir);
            }
        } catch (Exception e) {}
    }

    /**
     * Deletes depth-first, children before their directory, since File.delete removes only empty
     * directories; it stops at the first failure and returns false, and a path that is neither
     * file nor directory also returns false.
     */
    private boolean deletaDiretorio(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deletaDiretorio(new File(dir , children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Reorders yyyy-MM-dd into dd-MM-yyyy by fixed positions; the input needs at least ten
     * characters, and anything after them, such as a time, is dropped.
     */
    public String ajeitaDataEnviada(String data){
        return data.substring(8, 10) + "-" + data.substring(5, 7) + "-" + data.substring(0, 4);
    }
}
