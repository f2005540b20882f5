/*
 * Keeps the app's local SQLite data, reached through DbHelper, in step with a remote MySQL server
 * reached through JDBC. Each step is a static nested AsyncTask that reports back on the main
 * thread through its own callback interface. selectDatabaseConnectionPSi is the shared query
 * helper: other tasks start it on AsyncTask.THREAD_POOL_EXECUTOR, then block their own background
 * thread polling a flag its callback sets, so asynchronous queries run as strict sequential steps.
 * atualizaUsuarioDatabase writes the banco_dados rows named HTML that conectaFtpGravaHtml later
 * reads to fill psi_html, and gravaDatabaseConnectionPSi copies a remote query's rows into a local
 * table under the remote column names.
 */
package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Holds no state of its own; every nested class is static, each task is constructed and executed
 * by its caller, and results reach the caller only through the callback object passed to the
 * constructor.
 */
public class SincronizacaoFuncoes {

    /**
     * Reads this device's authorization and company settings from the remote psi_autorizacoes and
     * psi_id tables and stores them locally: the main banco_dados row, the banco_dados rows named
     * HTML, the SharedPrefe option flags, an optional internal-connection row and
     * ULTIMA_ATUALIZACAO. The remote queries run one after another on a single connection, each
     * waiting for the previous callback, and the task ends by firing an update of aut_versao whose
     * callback closes that connection. The caller receives the boolean result together with
     * observacao.
     */
    public static class atualizaUsuarioDatabase extends AsyncTask<String, Void, Boolean>{
        DbHelper mydb;
        private boolean retornoFuncao;
        /**
         * Handshake between this background thread and the query callbacks, which run on the main
         * thread: cleared before each query and set by every branch of each callback. volatile
         * makes the callback's write visible to the polling loop, which could otherwise keep
         * reading a stale false.
         */
        private volatile boolean foiGRAVADO;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        /**
         * These fields start empty and are overwritten only when a query finds its row, so a
         * missing psi_id row leaves empty strings, or values kept from an earlier query, to be
         * written into banco_dados by the update that follows.
         */
        private String CODIGO_DATABASE = "";
        private String COLABORADOR= "";
        private String EMAIL= "";
        private String TIPO= "";
        private String USUARIO="";
        private String NOME_DATABASE= "";
        private String NOME_EMPRESA= "";
        private String DECIMAIS_QUANTIDADE= "";
        private String DECIMAIS_UNITARIO= "";
        private String ULTIMA_ATUALIZACAO = "";
        private String ID_CONEXAO ="";
        private String ID_CAMPO="";
        private String ID_CD_EMPRESA = "";
        private String ID_PEDIDO_MINIMO = "";
        /**
         * Text handed to the callback with the result; reset in onPreExecute and filled only when
         * the internal connection settings are missing or fail validation.
         */
        private String observacao;


        /**
         * Held weakly so the running task does not keep an Activity alive; every use calls get()
         * again to reach string resources and DbHelper.
         */
        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;

        public atualizaUsuarioDatabase(Context context, AsyncResposta retorno){
            this.activityReference = new WeakReference<>(context);
            this.retorno = retorno;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. When banco_dados is empty it seeds
            // one row from the conexao* string resources and bf.retornaNumeroUnico, so the later
            // update of banco_dados, which targets bd_nome equal to the conexaoNome resource, has
            // a row to change.
            mydb = DbHelper.getInstance(activityReference.get());
            observacao ="";
            String tabelaBancoDados = "banco_dados";
            // Inserting happens only when numeroItensTabela reports zero; an existing row is never
            // refreshed from the resources here.
            if(mydb.numeroItensTabela(tabelaBancoDados)==0){
                mydb.insertPSi(tabelaBancoDados,
                        new String[]{"bd_nome", "bd_ip_servidor", "bd_porta", "bd_usuario", "bd_senha", "bd_numero_unico"},
                        new String[]{activityReference.get().getString(R.string.conexaoNome),
                                activityReference.get().getString(R.string.conexaoIpServidor),
                                activityReference.get().getString(R.string.conexaoPorta),
                                activityReference.get().getString(R.string.conexaoUsuario),
                                activityReference.get().getString(R.string.conexaoSenha),
                                bf.retornaNumeroUnico(activityReference.get())
                        });
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mydb = DbHelper.getInstance(activityReference.get());
            // The device identifier read here keys the first authorization query; the version
            // update at the end reads it from mydb again.
            String numeroUnico = mydb.getNumeroUnico();
            // Starts true and is set false only when the authorization row is missing, its query
            // throws or returns null, or the psi_id query returns null; every other empty result
            // leaves it true.
            retornoFuncao = true;
            Connection conexaoAberta = null;
            try {
                // Loading the driver class registers it with DriverManager, which getConnection
                // needs to resolve the MySQL URL returned by getConexaoPadrao.
                Class.forName("com.mysql.jdbc.Driver");
                // One connection serves every query of this task; it is closed either in the
                // callback of the final version update or in the catch below, never at the end of
                // the try block.
                final Connection CONEXAO = DriverManager.getConnection(mydb.getConexaoPadrao(activityReference.get()), mydb.getUsuario(), mydb.getSenha());
                conexaoAberta = CONEXAO;
                if (CONEXAO == null) {
                    Log.e("SEM_CON", " Erro na conexao da database", null);
                    return false;
                } else {
                    String[] consultaAutorizacao = new String[1];
                    // numeroUnico is placed between quotes directly in the query text; no
                    // parameters are bound.
                    String select = " SELECT aut_codigo, aut_cd_colaborador, aut_email, aut_tipo, aut_cd_usuario from psi_autorizacoes  WHERE aut_identificador = '"+numeroUnico+"' ";
                    consultaAutorizacao[0] = select;
                    foiGRAVADO = false;
                    // Running the query on the thread pool keeps it off the serial executor, where
                    // a task started with execute() would only begin after this one returned,
                    // which the polling loop below would never allow. Its onPostExecute calls
                    // valorRetorno on the main thread while this thread sleeps.
                    new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                        @Override
                        public void valorRetorno(ResultSet resultado) {
                            if (resultado != null) {
                                try {
                                    // No authorization row: CODIGO_DATABASE stays empty, which
                                    // skips the whole settings block below;
                                    // mydb.sincronizacaoRegistro is called with two empty strings
                                    // and the result becomes false.
                                    if(!resultado.next()){
                                        Log.e("HUM","Esse erro psi_autorizacoes.",null);
                                        foiGRAVADO = true;
                                        CODIGO_DATABASE = "";
                                        mydb.sincronizacaoRegistro("","");
                                        retornoFuncao = false;
                                    }else{
                                        CODIGO_DATABASE = resultado.getString("aut_codigo");
                                        // getInt turns a SQL NULL into 0, so COLABORADOR becomes
                                        // "0" rather than "null" in that case; this number is
                                        // later written unquoted into the HTML query.
                                        COLABORADOR = String.valueOf(resultado.getInt("aut_cd_colaborador"));
                                        EMAIL = resultado.getString("aut_email");
                                        TIPO = resultado.getString("aut_tipo");
                                        USUARIO = resultado.getString("aut_cd_usuario");
                                        foiGRAVADO = true;
                                    }
                                    resultado.close();
                                }catch (SQLException ex){
                                    ex.printStackTrace();
                                    CODIGO_DATABASE = "";
                                    retornoFuncao = false;
                                    // A read error still raises the flag; without it the wait loop
                                    // below would never end.
                                    foiGRAVADO = true;
                                }
                            } else {
                                // A null ResultSet means selectDatabaseConnectionPSi caught an
                                // exception, got an empty query text or a null connection.
                                retornoFuncao = false;
                                foiGRAVADO = true;
                                Log.e("SEM_CAD", "Esse dispositivo não está cadastrado.", null);
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, consultaAutorizacao);
                    // Blocks until the callback raises the flag, checking every 100 ms; an
                    // interrupt is only printed and the waiting goes on.
                    while (!foiGRAVADO) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Only with an authorization code does the task read psi_id, update
                    // banco_dados, rebuild the HTML rows and apply the options; otherwise it goes
                    // straight to the version update.
                    if(!CODIGO_DATABASE.equals("")){
                        String[] consultaId = new String[1];
                        // The nine psi_id columns read here feed banco_dados, the SharedPrefe
                        // options, the internal connection and ULTIMA_ATUALIZACAO.
                        String select1 = " Select id_database, id_empresa, id_decimais_qtd, id_decimais_unt, id_ultima_atualizacao, id_conexao, id_campo, id_cd_empresa, id_pedido_minimo from psi_id  where id_codigo = '"+CODIGO_DATABASE+"' ";
                        consultaId[0] = select1;
                        foiGRAVADO = false;
                        new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                            @Override
                            public void valorRetorno(ResultSet resultado) {
                                if (resultado != null) {
                                    try {
                                        // A missing psi_id row only logs; retornoFuncao stays true
                                        // and the later steps run with whatever the fields already
                                        // held.
                                        if(!resultado.next()){
                                            Log.e("HUM","Esse erro psi_id.",null);
                                            foiGRAVADO = true;
                                        }else{
                                            NOME_DATABASE = resultado.getString("id_database");
                                            NOME_EMPRESA = resultado.getString("id_empresa");
                                            DECIMAIS_QUANTIDADE = resultado.getString("id_decimais_qtd");
                                            DECIMAIS_UNITARIO = resultado.getString("id_decimais_unt");
                                            ULTIMA_ATUALIZACAO = resultado.getString("id_ultima_atualizacao");
                                            ID_CONEXAO = resultado.getString("id_conexao");
                                            ID_CAMPO = resultado.getString("id_campo");
                                            ID_CD_EMPRESA = resultado.getString("id_cd_empresa");
                                            ID_PEDIDO_MINIMO = resultado.getString("id_pedido_minimo");
                                            foiGRAVADO = true;
                                        }
                                        resultado.close();
                                    }catch (SQLException ex){
                                        ex.printStackTrace();
                                        foiGRAVADO = true;
                                    }
                                } else {
                                    retornoFuncao = false;
                                    foiGRAVADO = true;
                                    Log.e("SEM_EMPRESA", "Essa empresa não está com o nome cadastrado.", null);
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, consultaId);
                        while (!foiGRAVADO) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Column names and values are matched by position, so both arrays must
                        // keep the same order; the where clause selects the row seeded in
                        // onPreExecute by its bd_nome.
                        mydb.updatePSi("banco_dados",
                                new String[]{"bd_aut_codigo", "bd_aut_cd_colaborador", "bd_aut_email", "bd_id_database", "bd_id_cd_empresa", "bd_id_empresa", "bd_id_decimais_qtd", "bd_id_decimais_unt", "bd_tipo", "bd_id_pedido_minimo"},
                                new String[]{CODIGO_DATABASE, COLABORADOR, EMAIL, NOME_DATABASE, ID_CD_EMPRESA, NOME_EMPRESA, DECIMAIS_QUANTIDADE, DECIMAIS_UNITARIO, TIPO, ID_PEDIDO_MINIMO},
                                new String[]{"bd_nome='"+activityReference.get().getString(R.string.conexaoNome) + "'"});
                        Log.e("vlrUp","codigo<"+CODIGO_DATABASE+">colaborador<"+COLABORADOR+">email<"+EMAIL+">nomeDb<"+NOME_DATABASE+">Controle Empresa<"+ID_CD_EMPRESA+">Empresa<"+NOME_EMPRESA+">decimaisQuant<"+DECIMAIS_QUANTIDADE+">decimaisUnit<"+DECIMAIS_UNITARIO+">>ultimaAtualizacao<"+ULTIMA_ATUALIZACAO+">pedidoMinimo<"+ID_PEDIDO_MINIMO+">tipo<"+TIPO+">",null);
                        String[] consultaEmail = new String[1];
                        // Looks for an authorization whose identifier is HTML for the same code
                        // and collaborator; the email found becomes the key for collecting every
                        // HTML authorization that shares it.
                        String selectHtml = " SELECT aut_email FROM psi_autorizacoes WHERE aut_identificador ='HTML' AND   aut_codigo ='"+CODIGO_DATABASE+"' AND  aut_cd_colaborador ="+COLABORADOR;
                        // Cleared before the query so that, with no HTML row, EMAIL stays empty
                        // and the HTML block is skipped instead of reusing the email read by the
                        // first query.
                        EMAIL = "";
                        consultaEmail[0] = selectHtml;
                        foiGRAVADO = false;
                        new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                            @Override
                            public void valorRetorno(ResultSet resultado) {
                                if (resultado != null) {
                                    try {
                                        if(!resultado.next()){
                                            foiGRAVADO = true;
                                        }else{
                                            EMAIL = resultado.getString("aut_email");
                                            foiGRAVADO = true;
                                        }
                                        resultado.close();
                                    }catch (SQLException ex){
                                        ex.printStackTrace();
                                        foiGRAVADO = true;
                                    }
                                } else {
                                    foiGRAVADO = true;
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, consultaEmail);
                        while (!foiGRAVADO) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                        if(!EMAIL.equals("")){
                            // All HTML rows are removed before reinserting, so after this block
                            // banco_dados holds only the HTML rows returned by this run and
                            // repeated syncs do not pile up duplicates.
                            mydb.deletePSi("banco_dados",new String[]{"bd_nome='HTML' "});
                            String[] consultaHtml = new String[1];
                            select = " SELECT aut_codigo, aut_cd_colaborador, aut_email FROM psi_autorizacoes  WHERE aut_identificador ='HTML' AND  aut_email ='"+EMAIL+"' ";
                            consultaHtml[0] = select;
                            foiGRAVADO = false;
                            new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                                @Override
                                public void valorRetorno(ResultSet resultado) {
                                    if (resultado != null) {
                                        try {
                                            // The if before the do-while skips an empty result;
                                            // each returned authorization becomes one banco_dados
                                            // row named HTML holding its trimmed code,
                                            // collaborator and email.
                                            if(resultado.next()){
                                                do{
                                                    mydb.insertPSi("banco_dados",new String[]{"bd_nome",  "bd_aut_codigo", "bd_aut_cd_colaborador", "bd_aut_email"},new String[]{"HTML",
                                                            resultado.getString("aut_codigo").trim(),resultado.getString("aut_cd_colaborador").trim(),resultado.getString("aut_email").trim()});

                                                }while (resultado.next());
                                            }
                                            foiGRAVADO = true;
                                            resultado.close();
                                        }catch (SQLException ex){
                                            ex.printStackTrace();
                                            foiGRAVADO = true;
                                        }
                                    } else {
                                        foiGRAVADO = true;
                                    }
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, consultaHtml);
                            while (!foiGRAVADO) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // For each HTML row, reads psi_id by that row's code and stores
                            // id_empresa into it; each lookup waits for the previous one, since
                            // all of them share foiGRAVADO.
                            if (mydb.countWhereTabela("banco_dados"," WHERE bd_nome='HTML' ") > 0) {
                                Cursor htmlClientes = mydb.selectCMPPSi(new String[]{"banco_dados"}, new String[]{"bd_aut_codigo"}, "bd_nome='HTML'", null, null);
                                try {
                                    while (htmlClientes.moveToNext()) {
                                        String[] consultaEmpresa = new String[1];
                                        // The code comes from the local cursor and is placed
                                        // between quotes in the query text.
                                        select = "Select id_codigo, id_empresa from psi_id  where id_codigo = '"+htmlClientes.getString(htmlClientes.getColumnIndex("bd_aut_codigo"))+"'";
                                        consultaEmpresa[0] = select;
                                        foiGRAVADO = false;
                                        new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(ResultSet resultado) {
                                                if (resultado != null) {
                                                    try {
                                                        if (!resultado.next()) {
                                                            foiGRAVADO = true;
                                                            Log.e("erro", "Problemas no nome da empresa ", null);
                                                        } else {
                                                            // Matches bd_nome HTML plus the trimmed id_codigo,
                                                            // so every HTML row carrying that code receives the
                                                            // same company name.
                                                            mydb.updatePSi("banco_dados", new String[]{"bd_id_empresa"},
                                                                    new String[]{resultado.getString("id_empresa")},
                                                                    new String[]{"bd_nome='HTML' AND bd_aut_codigo='" + resultado.getString("id_codigo").trim()+"' "});
                                                            foiGRAVADO = true;
                                                        }
                                                        resultado.close();
                                                    } catch (SQLException ex) {
                                                        ex.printStackTrace();
                                                        foiGRAVADO = true;
                                                    }
                                                } else {
                                                    foiGRAVADO = true;
                                                }
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, consultaEmpresa);
                                        // Same wait as the earlier ones, polled every 10 ms
                                        // because it repeats once per HTML row.
                                        while (!foiGRAVADO) {
                                            try {
                                                Thread.sleep(10);
                                            } catch (InterruptedException ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }finally {
                                    htmlClientes.close();
                                }
                            }
                        }
                        // Resets the eight option flags before reading ID_CAMPO: all false except
                        // SOLICITACOMBINACAOPRODUTO, whose default is true.
                        SharedPrefe.inicializaSharedPreferences(activityReference.get());
                        SharedPrefe.atualizaBooleanSD("COLABORADORTELEFONE",false);
                        SharedPrefe.atualizaBooleanSD("BLOQUEARESTOQUEZERO",false);
                        SharedPrefe.atualizaBooleanSD("SOLICITACOMBINACAOPRODUTO",true);
                        SharedPrefe.atualizaBooleanSD("UTILIZATESTESDESCONTO",false);
                        SharedPrefe.atualizaBooleanSD("UTILIZAFLEX",false);
                        SharedPrefe.atualizaBooleanSD("FORCASINCRONIZACAO",false);
                        SharedPrefe.atualizaBooleanSD("CLIENTEATRASADOTESTES",false);
                        SharedPrefe.atualizaBooleanSD("BLOQUEIAUNITARIOPEDIDO",false);
                        // cada posição de ID_CAMPO liga (S) ou desliga (N) uma opção
                        ID_CAMPO = ID_CAMPO+"000000000000000000000000000000";
                        if(ID_CAMPO.charAt(0)=='S'){
                            SharedPrefe.atualizaBooleanSD("COLABORADORTELEFONE",true);
                        }else if(ID_CAMPO.charAt(0) =='N'){
                            SharedPrefe.atualizaBooleanSD("COLABORADORTELEFONE",false);
                        }
                        if(ID_CAMPO.charAt(1)=='S'){
                            SharedPrefe.atualizaBooleanSD("BLOQUEARESTOQUEZERO",true);
                        }else if(ID_CAMPO.charAt(1) =='N'){
                            SharedPrefe.atualizaBooleanSD("BLOQUEARESTOQUEZERO",false);
                        }
                        if(ID_CAMPO.charAt(2)=='S'){
                            SharedPrefe.atualizaBooleanSD("SOLICITACOMBINACAOPRODUTO",true);
                        }else if(ID_CAMPO.charAt(2) =='N'){
                            SharedPrefe.atualizaBooleanSD("SOLICITACOMBINACAOPRODUTO",false);
                        }
                        if(ID_CAMPO.charAt(3)=='S'){
                            SharedPrefe.atualizaBooleanSD("UTILIZATESTESDESCONTO",true);
                        }else if(ID_CAMPO.charAt(3) =='N'){
                            SharedPrefe.atualizaBooleanSD("UTILIZATESTESDESCONTO",false);
                        }
                        if(ID_CAMPO.charAt(4)=='S'){
                            SharedPrefe.atualizaBooleanSD("UTILIZAFLEX",true);
                        }else if(ID_CAMPO.charAt(4) =='N'){
                            SharedPrefe.atualizaBooleanSD("UTILIZAFLEX",false);
                        }
                        if(ID_CAMPO.charAt(5)=='S'){
                            SharedPrefe.atualizaBooleanSD("FORCASINCRONIZACAO",true);
                        }else if(ID_CAMPO.charAt(5) =='N'){
                            SharedPrefe.atualizaBooleanSD("FORCASINCRONIZACAO",false);
                        }
                        if(ID_CAMPO.charAt(6)=='S'){
                            SharedPrefe.atualizaBooleanSD("CLIENTEATRASADOTESTES",true);
                        }else if(ID_CAMPO.charAt(6) =='N'){
                            SharedPrefe.atualizaBooleanSD("CLIENTEATRASADOTESTES",false);
                        }
                        if(ID_CAMPO.charAt(7)=='S'){
                            SharedPrefe.atualizaBooleanSD("BLOQUEIAUNITARIOPEDIDO",true);
                        }else if(ID_CAMPO.charAt(7) =='N'){
                            SharedPrefe.atualizaBooleanSD("BLOQUEIAUNITARIOPEDIDO",false);
                        }
                        // Stores ID_CD_EMPRESA as CONTROLEEMPRESA; both branches end up storing
                        // the same text, "0" included.
                        if(ID_CD_EMPRESA.equals("0")){
                            SharedPrefe.atualizaStringSD("CONTROLEEMPRESA","0");
                        }else{
                            SharedPrefe.atualizaStringSD("CONTROLEEMPRESA",ID_CD_EMPRESA);
                        }
                        boolean conexoesInternas = false;
                        // TIPO picks the seller type: "0" writes EXTERNO with no internal
                        // connection, "1" writes INTERNO and enables it, and "2" enables it but
                        // writes EXTERNO only when no TIPOVENDEDOR is stored yet, so a saved type
                        // survives. Any other value changes nothing and leaves internal
                        // connections off.
                        switch (TIPO){
                            case "0":
                                conexoesInternas = false;
                                SharedPrefe.atualizaStringSD("TIPOVENDEDOR","EXTERNO");
                                break;
                            case "1":
                                conexoesInternas = true;
                                SharedPrefe.atualizaStringSD("TIPOVENDEDOR","INTERNO");
                                break;
                            case "2":
                                conexoesInternas = true;
                                if(SharedPrefe.leituraStringSD("TIPOVENDEDOR","").equals("")){
                                    SharedPrefe.atualizaStringSD("TIPOVENDEDOR","EXTERNO");
                                }
                        }
                        // The internal connection row is removed first, so after this run there is
                        // at most the single row inserted below, and none when the type needs no
                        // internal connection or validation fails.
                        mydb.deletePSi("banco_dados",new String[]{"bd_nome IN ('"+activityReference.get().getString(R.string.conexaoInterna_00)+"') "});
                        // TEMM_AUTORIZACAO is cleared on every run that reaches this point.
                        SharedPrefe.atualizaBooleanSD("TEMM_AUTORIZACAO",false);
                        if(conexoesInternas){
                            if(!ID_CONEXAO.equals("")){
                                // The decoded text is split on single spaces and read by position:
                                // 0 ip, 1 user, 2 password, 3 port, 5 database name; position 4 is
                                // not read. Fewer than six parts throws, and the outer catch then
                                // closes the connection, skipping ULTIMA_ATUALIZACAO and the
                                // version update.
                                String resultado= bf.desembaralharTexto(ID_CONEXAO).trim(),usuarioInterno,senhaInterno;
                                String[] valores = resultado.split(" ");
                                String nomeDatabaseInterno = valores[5],ipServidorInterno = valores[0],portaInterno = valores[3], colaboradorInterno = COLABORADOR, usuarioInternoColaborador = USUARIO;
                                usuarioInterno = valores[1];
                                senhaInterno = valores[2];
                                // The password is replaced by asterisks in the log; every other
                                // value is printed as read.
                                Log.e("DbInterno","nomeDatabase("+nomeDatabaseInterno+ ")ipServidor("+ipServidorInterno+ ")usuario("+usuarioInterno+ ")senha(***)porta("+portaInterno+ ")",null);
                                // Each failed check appends one line, so the callback can show
                                // every problem at once through observacao.
                                String camposErro ="";
                                if(ipServidorInterno.equals("")){
                                    camposErro+="O valor de ip está em branco.\n";
                                }
                                // Removing the dots and requiring only digits accepts a dotted
                                // numeric address and rejects any host name containing letters or
                                // other symbols.
                                String ipSemPonto = ipServidorInterno.replace(".","");
                                if(!ipSemPonto.matches("[0-9]+")){
                                    camposErro+="Nome do servidor só ip para conexão.\n";
                                }
                                if(nomeDatabaseInterno.equals("")){
                                    camposErro+="O nome da database está em branco.\n";
                                }

                                if(usuarioInterno.equals("")){
                                    camposErro+="O nome do usuario está em branco.\n";
                                }
                                if(senhaInterno.equals("")){
                                    camposErro +="A senha está em branco.\n";
                                }
                                if(portaInterno.equals("")) {
                                    camposErro += "O valor da porta está em branco.";
                                }
                                // The insert repeats the checks behind the messages above;
                                // COLABORADOR goes into bd_aut_cd_colaborador and USUARIO into
                                // bd_aut_email of the internal row.
                                if(!ipServidorInterno.equals("")
                                        && !nomeDatabaseInterno.equals("")
                                        && !usuarioInterno.equals("")
                                        && !senhaInterno.equals("")
                                        && !portaInterno.equals("")
                                        && ipSemPonto.matches("[0-9]+")
                                ){
                                    observacao = "";
                                    mydb.insertPSi("banco_dados",
                                            new String[]{"bd_nome", "bd_id_database", "bd_ip_servidor", "bd_porta", "bd_usuario","bd_senha", "bd_aut_cd_colaborador","bd_aut_email"},
                                            new String[]{activityReference.get().getString(R.string.conexaoInterna_00),
                                                    nomeDatabaseInterno,ipServidorInterno,portaInterno, usuarioInterno, senhaInterno,colaboradorInterno,usuarioInternoColaborador});
                                }else{
                                    observacao = camposErro;
                                }
                            }else{
                                // Set when the seller type needs an internal connection but
                                // id_conexao came back empty.
                                observacao = " Sem valores no campo id_conexão.";
                            }
                        }
                        // A null date becomes the zero date and then an empty string, so null and
                        // "0000-00-00" both save "", while a value that was already empty saves
                        // nothing and leaves the stored value untouched.
                        if(ULTIMA_ATUALIZACAO==null){
                            ULTIMA_ATUALIZACAO = "0000-00-00";
                        }
                        if(!ULTIMA_ATUALIZACAO.equals("")) {
                            Log.e("ultima",ULTIMA_ATUALIZACAO,null);
                            if(ULTIMA_ATUALIZACAO.equals("0000-00-00")){
                                ULTIMA_ATUALIZACAO ="";
                            }
                            mydb.salvaValor("ULTIMA_ATUALIZACAO",ULTIMA_ATUALIZACAO);
                        }
                    }
                    String[] comandoAtualizacao = new String[1];
                    // Builds the update of aut_versao from the VersaoAplicativo resource, keyed by
                    // values read back from mydb; LIMIT 1 changes at most one row. It runs whether
                    // or not the authorization was found.
                    comandoAtualizacao[0] = "UPDATE psi_autorizacoes  SET aut_versao = '"+activityReference.get().getString(R.string.VersaoAplicativo)+"'  WHERE aut_identificador ='"+mydb.getNumeroUnico()+"' AND  aut_cd_colaborador =" + mydb.getColaborador()+" AND  aut_codigo = '"+mydb.getCodigoDabatase()+"' LIMIT 1 ";
                    final Connection connection = CONEXAO;
                    // Started with execute() and never awaited: doInBackground returns right
                    // after, so the caller can get its result before the update finishes. The
                    // connection is closed in this callback because no later step of the task uses
                    // it.
                    new mudaDatabaseConnectionPSi(CONEXAO, new mudaDatabaseConnectionPSi.AsyncResposta() {
                        @Override
                        public void valorRetorno(int linhasAtualizadas) {
                            if(linhasAtualizadas>0) {
                                Log.e("LInhas",linhasAtualizadas+" foi atualizada.",null);
                            }else{
                                Log.e("LInhas","Nenhuma linha foi atualizada.",null);
                            }
                            try {
                                connection.close();
                            }catch (SQLException ex){
                                ex.printStackTrace();
                            }
                        }
                    }).execute(comandoAtualizacao);
                }
            }catch (Exception ex){
                ex.printStackTrace();
                // Closes the connection on any exception, provided getConnection had already
                // succeeded.
                if(conexaoAberta!=null){
                    try {
                        conexaoAberta.close();
                    }catch (SQLException e){
                        e.printStackTrace();
                    }
                }
            }

            // Handed to onPostExecute, which passes it to the caller together with observacao.
            return retornoFuncao;
        }

        @Override
        protected void onPostExecute(Boolean retornoFuncaoSelect) {
            retorno.valorRetorno(retornoFuncaoSelect,observacao);
        }

        public interface AsyncResposta{
            void valorRetorno(boolean resposta,String observacao);
        }
    }

    /**
     * Opens its own connection from the first three list items, sends the remaining items as one
     * JDBC batch and reports success only when each statement returned a row count. The connection
     * is not closed here; the callback receives it, or null when it could not be opened.
     */
    public static class gravaGrupoDatabasePsi extends AsyncTask<ArrayList<String>,Void,Boolean>{

        private boolean foiGravado;
        private Connection conn;
        private AsyncResposta retorno;
        public gravaGrupoDatabasePsi (AsyncResposta retorno){
            this.retorno=retorno;
        }
        @SafeVarargs
        @Override
        protected final Boolean doInBackground(ArrayList<String>... arrayLists) {
            // Stays false when the driver, the connection or the batch throws.
            Boolean sucesso=false;
            ArrayList <String> valores = arrayLists[0];
            String conexaoInicial = valores.get(0);
            String usuario = valores.get(1);
            String senha = valores.get(2);
            try {
                Class.forName("com.mysql.jdbc.Driver");
                conn=DriverManager.getConnection(conexaoInicial, usuario, senha);
                if(conn!=null) {
                    int    condicaoCount = 0;
                    Statement st = conn.createStatement();
                    String condicao;
                    // Index 3 is the first statement because indexes 0 to 2 hold URL, user and
                    // password; a list of five items sends two statements.
                    for (int i = 3; i < valores.size(); i++) {
                        condicao = valores.get(i);
                        st.addBatch(condicao);
                        condicaoCount = condicaoCount + 1;
                    }
                    int conta = 0, contaUpdates = 0;
                    int[] numUpdates = st.executeBatch();
                    foiGravado = false;
                    for (int i = 0; i < numUpdates.length; i++) {
                        // SUCCESS_NO_INFO means the statement ran but reported no count; it is not
                        // added to conta, so success needs numeric counts. Example: three
                        // statements returning 1, SUCCESS_NO_INFO and 0 give conta 2 instead of 3,
                        // so the result is false; a count of 0 still counts as success.
                        if (numUpdates[i] == Statement.SUCCESS_NO_INFO) {
                            System.out.println(" Executado " + i + ": numero desconhecido de linhas atualizadas.");
                        } else {

                            System.out.println(" Executado " + i + " condicao com sucesso : " + numUpdates[i] + " linhas atualizadas ");
                            conta++;
                        }
                        contaUpdates = contaUpdates + 1;
                        // Raises the flag, after a short sleep, once contaUpdates reaches the
                        // number of statements sent.
                        if (contaUpdates == condicaoCount) {

                            try{Thread.sleep(50);}catch (InterruptedException ex){ex.printStackTrace();}
                            foiGravado = true;
                        }

                    }
                    // Waits for the flag raised by the loop above after the last result.
                    while(!foiGravado){ try{Thread.sleep(50);}catch (InterruptedException ex){ex.printStackTrace();}}
                    if(condicaoCount == conta) sucesso = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return sucesso;
        }
        @Override
        protected void onPostExecute(Boolean status){
            retorno.valorRetorno(conn,status);
        }

        public interface AsyncResposta{
            void valorRetorno(Connection conexao,boolean status);
        }
    }

    /**
     * Downloads HTML files by FTP for each banco_dados row named HTML and stores their text in
     * psi_html. onPreExecute empties psi_html and reads the server settings from resources;
     * doInBackground visits one remote folder per row, downloads each file into the app's external
     * files folder, reads it back, inserts one psi_html row and deletes the local copy.
     */
    public static class conectaFtpGravaHtml extends AsyncTask<Void,Void,Boolean> {
        BancoDeFuncoes bf = new BancoDeFuncoes();
        private DbHelper mydb;
        private WeakReference<Context> activityReference;
        private AsyncResposta retorno;
        private String nomeServidor;
        private int portaServidor;
        private String usuario;
        private String senha;

        public conectaFtpGravaHtml (Context context, AsyncResposta retorno){
            this.activityReference= new WeakReference<>(context);
            this.retorno= retorno;
        }

        @Override
        protected void onPreExecute(){
            mydb = DbHelper.getInstance(activityReference.get());
            Log.e("teste","onPreexecute",null);
            // psi_html is emptied on the main thread before downloading, so after a run it holds
            // only files fetched by that run.
            mydb.limpaTabela("psi_html");
            nomeServidor = activityReference.get().getString(R.string.ftpServidor);
            // The port resource is parsed as an int here, on the main thread.
            portaServidor = Integer.parseInt(activityReference.get().getString(R.string.ftpPorta));
            usuario = activityReference.get().getString(R.string.ftpUsuario);
            senha = activityReference.get().getString(R.string.ftpSenha);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            FTPClient ftpClient = new FTPClient();
            try{
                ftpClient.connect(nomeServidor, portaServidor);
                ftpClient.login(usuario, senha);
                // Passive mode makes the client open the data connections towards the server.
                ftpClient.enterLocalPassiveMode();
                // A 1 MiB buffer; binary type makes the file bytes arrive unchanged, with no
                // line-ending conversion.
                ftpClient.setBufferSize(1048576);
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                Log.e("teste","setfileType",null);
                mydb= DbHelper.getInstance(activityReference.get());
                Cursor htmlEmpresas = mydb.selectCMPPSi(new String[]{"banco_dados"},new String[]{"bd_aut_codigo","bd_aut_cd_colaborador","bd_id_empresa"}, "bd_nome='HTML'",null,null);
                try{
                    if(htmlEmpresas.getCount()>0){
                        while (htmlEmpresas.moveToNext()) {
                            // The folder uses bf.calculaCodigoPSi of the collaborator, while the
                            // code and company name are used as stored; all three are trimmed.
                            String colaborador = bf.calculaCodigoPSi(htmlEmpresas.getString(htmlEmpresas.getColumnIndex("bd_aut_cd_colaborador"))).trim();
                            String empresa = htmlEmpresas.getString(htmlEmpresas.getColumnIndex("bd_aut_codigo")).trim();
                            String nomeEmpresa = htmlEmpresas.getString(htmlEmpresas.getColumnIndex("bd_id_empresa")).trim();
                            // An absolute path, so each row's changeWorkingDirectory does not
                            // depend on the folder entered for the previous row.
                            String diretorio = "/public_html/Arquivos.HTML/"+empresa+"/"+colaborador+"/";
                            // A row whose folder does not exist, or holds no files, is skipped
                            // without failing the task.
                            if (!ftpClient.changeWorkingDirectory(diretorio)) {
                                continue;
                            }
                            FTPFile[] files = ftpClient.listFiles();

                            if (files == null || files.length == 0) {
                                continue;
                            }
                            System.out.println("Your Are Logged In " + ftpClient.getStatus());
                            System.out.println("Working Directory is " + ftpClient.printWorkingDirectory());
                            System.out.println("Local Directory is " + diretorio);
                            System.out.println("Total Files Are "+files.length);
                            Log.e("teste","Files files",null);


                            for (FTPFile ftpFile : files) {
                                Log.e("teste","for ftpfiles",null);
                                String nomeArquivo =  ftpFile.getName().trim();
                                // Skips the . and .. entries that a listing can contain.
                                if (!nomeArquivo.equals(".") && !nomeArquivo.equals("..")) {
                                    // Resolves the target under the external files folder and
                                    // skips any name whose canonical path does not start with that
                                    // folder plus a separator, such as a name containing ../ that
                                    // would climb out of it.
                                    String pastaDestino = activityReference.get().getExternalFilesDir(null).getCanonicalPath();
                                    File arquivoSalvo = new File(pastaDestino, nomeArquivo).getCanonicalFile();
                                    if (!arquivoSalvo.getPath().startsWith(pastaDestino + File.separator)) {
                                        Log.e("Retrieve"," 0 "+nomeArquivo+" fora da pasta de destino",null);
                                        continue;
                                    }
                                    String nomeCaminho = arquivoSalvo.getAbsolutePath();
                                    OutputStream out = new FileOutputStream(nomeCaminho);
                                    boolean status;
                                    try {
                                        // The stream is closed in finally even if the transfer
                                        // throws; a false status is only logged, and the file is
                                        // still read and stored.
                                        status = ftpClient.retrieveFile(ftpFile.getName(), out);
                                    } finally {
                                        out.close();
                                    }
                                    Log.e("Retrieve"," 0 "+nomeArquivo+" retrieved = <"+status+">",null);

                                    InputStream is = new FileInputStream(arquivoSalvo.getAbsolutePath());
                                    // ISO-8859-1 maps each byte to one character, so no byte
                                    // sequence is rejected; readLine drops the original line
                                    // endings and each line is rejoined with \n, a trailing one
                                    // included.
                                    BufferedReader buf = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));

                                    String htmlTexto, line;
                                    StringBuilder sb = new StringBuilder();
                                    try {
                                        line = buf.readLine();
                                        while (line != null) {
                                            sb.append(line).append("\n");
                                            line = buf.readLine();
                                        }
                                    } finally {
                                        buf.close();
                                    }
                                    htmlTexto = sb.toString();
                                    String[] valores = new String[]{colaborador,empresa,nomeEmpresa,nomeArquivo,htmlTexto};
                                    // One psi_html row per file; the values follow the order of
                                    // the column names.
                                    mydb.insertPSi("psi_html",new String[]{"phl_colaborador","phl_empresa","phl_nome_empresa","phl_nome","phl_html_texto"},valores);


                                    // The local file only stages the download; a failed delete is
                                    // logged and the loop continues.
                                    if(arquivoSalvo.delete()){
                                        Log.e("DELETE"," O arquivo "+nomeArquivo+" foi  deletado com sucesso");
                                    }else{
                                        Log.e("DELETE"," O arquivo "+nomeArquivo+" NÂO foi deletado ");
                                    }
                                }
                            }
                        }
                    }else {
                        Log.e("NAOPODE"," O select retornou vazio",null);
                    }
                }finally {
                    htmlEmpresas.close();
                }
                // Logs out and disconnects on success; finally disconnects again when an exception
                // left the client connected.
                ftpClient.logout();
                ftpClient.disconnect();
            } catch (IOException ex) {
                ex.printStackTrace();
                // An IOException, including a failed connection, returns false; a download that
                // merely returns a false status does not.
                return false;
            } finally {
                if (ftpClient.isConnected()) {
                    try {
                        ftpClient.disconnect();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean resultado) {
            retorno.valorRetorno(resultado);
        }

        public interface AsyncResposta {
            void valorRetorno(boolean resposta);
        }
    }

    /**
     * Compares one year of documentos_mestre totals between the remote server and the device and
     * returns a WHERE clause selecting the remote rows to fetch again. The local totals are loaded
     * into al first; the remote query then runs through selectDatabaseConnectionPSi, whose
     * callback fills controlesRetorno and mesesMudança, and after the wait doInBackground turns
     * them into the clause.
     */
    public static class retornaControlesDesatualizados extends AsyncTask<String,Void,String> {

        private DbHelper mydb;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        private  Connection conn;
        private WeakReference<Context> activityReference;
        /**
         * static, so every instance of this class reads and writes the same two fields; each run
         * resets them before its query.
         */
        private static String controlesRetorno;
        private static volatile boolean foiGravado;
        private AsyncResposta retorno;
        /**
         * One list per local cadastro: index 0 holds its code and index 1 its annual value passed
         * through bf.formataPreco.
         */
        ArrayList<String> [] al;
        /**
         * Months, as "01" to "12", in which some cadastro's local monthly sum differs from the
         * remote one; collected across all cadastros.
         */
        ArrayList <String> mesesMudança;

        retornaControlesDesatualizados(Connection conexao, Context context, AsyncResposta retorno){
            this.conn = conexao;
            this.activityReference = new WeakReference<>(context);
            this.retorno = retorno;
        }

        @Override
        protected String doInBackground(String... strings) {

            // strings[0] is the complete remote query, strings[1] the local column expression and
            // strings[2] the four-digit year used in every date range.
            String select = strings[0], listaSelectsAndroid = strings[1], ano = strings[2];

            mydb = DbHelper.getInstance(activityReference.get());

            // Counts documents, not distinct cadastros, so the array can be larger than the
            // grouped cursor below; spare slots stay empty lists, which is why the search checks
            // size before get(0). Example: five documents for two cadastros give five slots, only
            // the first two filled.
            final int numeroRetorno = mydb.countWhereTabela("documentos_mestre"," WHERE dcm_data_registro BETWEEN ('"+ano+"-01-01') AND ('"+ano+"-12-31') ");

            al = new ArrayList[numeroRetorno];
            for (int i = 0; i < numeroRetorno; i++) {
                al[i] = new ArrayList<>();
            }

            Log.e("bu","<<COMEÇOU>>",null);
            // The local expression must alias its value as vlr_01, the column read just below;
            // dcm_cd_cadastro is passed again in the later argument positions.
            Cursor resultadoCompara = mydb.selectAvancadoPSi(new String[]{"documentos_mestre"},
                    new String[]{"dcm_cd_cadastro", listaSelectsAndroid},
                    "dcm_data_registro BETWEEN ('"+ano+"-01-01') AND ('"+ano+"-12-31') ", null,
                    "dcm_cd_cadastro", null, new String[]{"dcm_cd_cadastro"});
            int posicao = 0;

            try {
                while (resultadoCompara.moveToNext()) {
                    al[posicao].add(resultadoCompara.getString(resultadoCompara.getColumnIndex("dcm_cd_cadastro")));
                    al[posicao].add(bf.formataPreco(resultadoCompara.getString(resultadoCompara.getColumnIndex("vlr_01"))));
                    posicao = posicao + 1;
                }
            } finally {
                resultadoCompara.close();
            }
            foiGravado = false;
            controlesRetorno = "";
            mesesMudança = new ArrayList<>();
            Log.e("select","<<"+select,null);
            // The callback runs on the main thread and performs the local comparison queries there
            // while this thread waits.
            new selectDatabaseConnectionPSi(conn, new selectDatabaseConnectionPSi.AsyncResposta() {
                @Override
                public void valorRetorno(ResultSet resultado) {
                    if (resultado == null) {
                        foiGravado = true;
                        return;
                    }
                    try {
                        foiGravado = false;
                        if (resultado.next()) {
                            do {
                                // With no local documents for the year, every remote cadastro is
                                // listed.
                                if (numeroRetorno == 0) {
                                    controlesRetorno += resultado.getString("dcm_cd_cadastro") + ",";
                                } else {
                                    boolean encontrouResultado = false;
                                    // Linear search of al for the remote code.
                                    for (int i = 0; i < numeroRetorno; i++) {

                                        if (al[i].size() > 0) {
                                            if (al[i].get(0).equals(resultado.getString("dcm_cd_cadastro"))) {
                                                encontrouResultado = true;
                                                boolean temDiferenca = false;
                                                // The remote yearly total comes from
                                                // bf.calculaValorAnual over the twelve monthly
                                                // columns and is compared with the stored local
                                                // value, both as formatted by bf.formataPreco.
                                                String somaAnual = bf.calculaValorAnual(resultado.getString("vlr_01"), resultado.getString("vlr_02"), resultado.getString("vlr_03"), resultado.getString("vlr_04"), resultado.getString("vlr_05"), resultado.getString("vlr_06"), resultado.getString("vlr_07"), resultado.getString("vlr_08"), resultado.getString("vlr_09"), resultado.getString("vlr_10"), resultado.getString("vlr_11"), resultado.getString("vlr_12"));
                                                if (!bf.formataPreco(somaAnual).equals(al[i].get(1))) {
                                                    String dataInicial, dataFinal, precoCorreto;
                                                    dataInicial = ano + "-01-01";
                                                    dataFinal = ano + "-12-" + bf.ultimoDiaMes(ano + "-12-25");
                                                    // A yearly mismatch is checked again against
                                                    // mydb.retornaPrecoCorreto for the whole year before
                                                    // months are examined; the year end is built from
                                                    // bf.ultimoDiaMes of the 25th of December.
                                                    precoCorreto = mydb.retornaPrecoCorreto(resultado.getString("dcm_cd_cadastro"), dataInicial, dataFinal);
                                                    if (!bf.formataPreco(somaAnual).equals(bf.formataPreco(precoCorreto))) {
                                                        Log.e("CLIENTE", al[i].get(0), null);
                                                        String mes, ultimoDiaMes;
                                                        String selectAno = "";
                                                        for (int numeroMes = 1; numeroMes <= 12; numeroMes++) {

                                                            // Zero-pads the month: "00000"+3 is "000003", whose
                                                            // last two characters give "03"; 12 gives "12".
                                                            mes = "00000" + numeroMes;
                                                            mes = mes.substring(mes.length() - 2);
                                                            ultimoDiaMes = bf.ultimoDiaMes(ano + "-" + mes + "-25");
                                                            // Builds twelve local SUM columns, vlr_01 to vlr_12,
                                                            // one per month of the year.
                                                            selectAno += "SUM(CASE WHEN dcm_data_registro BETWEEN ('" + ano + "-" + mes + "-01') AND ('" + ano + "-" + mes + "-" + ultimoDiaMes + "') THEN dcm_valor ELSE 0 END ) as vlr_" + mes + " ,";

                                                        }
                                                        // substring removes the trailing comma, and the
                                                        // cadastro is bound to the ? placeholder.
                                                        Cursor mesD = mydb.selectCMPPSi(new String[]{"documentos_mestre"},new String[]{selectAno.trim().substring(0,selectAno.length()-1)},"dcm_cd_cadastro=? AND dcm_data_registro BETWEEN ('" + ano + "-01-01') AND ('" + ano + "-12-31') ",
                                                                new String[]{resultado.getString("dcm_cd_cadastro")},null);
                                                        try {
                                                            if(mesD.getCount()>0){
                                                                mesD.moveToFirst();
                                                                // Each of the twelve checks adds its month once,
                                                                // when the formatted local and remote monthly sums
                                                                // differ.
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_01"))).equals(bf.formataPreco(resultado.getString("vlr_01")))) {
                                                                    if (!mesesMudança.contains("01")) {mesesMudança.add("01");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_02"))).equals(bf.formataPreco(resultado.getString("vlr_02")))) {
                                                                    if (!mesesMudança.contains("02")) {mesesMudança.add("02");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_03"))).equals(bf.formataPreco(resultado.getString("vlr_03")))) {
                                                                    if (!mesesMudança.contains("03")) {mesesMudança.add("03");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_04"))).equals(bf.formataPreco(resultado.getString("vlr_04")))) {
                                                                    if (!mesesMudança.contains("04")) {mesesMudança.add("04");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_05"))).equals(bf.formataPreco(resultado.getString("vlr_05")))) {
                                                                    if (!mesesMudança.contains("05")) {mesesMudança.add("05");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_06"))).equals(bf.formataPreco(resultado.getString("vlr_06")))) {
                                                                    if (!mesesMudança.contains("06")) {mesesMudança.add("06");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_07"))).equals(bf.formataPreco(resultado.getString("vlr_07")))) {
                                                                    if (!mesesMudança.contains("07")) {mesesMudança.add("07");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_08"))).equals(bf.formataPreco(resultado.getString("vlr_08")))) {
                                                                    if (!mesesMudança.contains("08")) {mesesMudança.add("08");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_09"))).equals(bf.formataPreco(resultado.getString("vlr_09")))) {
                                                                    if (!mesesMudança.contains("09")) {mesesMudança.add("09");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_10"))).equals(bf.formataPreco(resultado.getString("vlr_10")))) {
                                                                    if (!mesesMudança.contains("10")) {mesesMudança.add("10");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_11"))).equals(bf.formataPreco(resultado.getString("vlr_11")))) {
                                                                    if (!mesesMudança.contains("11")) {mesesMudança.add("11");}
                                                                }
                                                                if (!bf.formataPreco(mesD.getString(mesD.getColumnIndex("vlr_12"))).equals(bf.formataPreco(resultado.getString("vlr_12")))) {
                                                                    if (!mesesMudança.contains("12")) {mesesMudança.add("12");}
                                                                }
                                                            }

                                                        }finally {
                                                            mesD.close();
                                                        }
                                                        temDiferenca = true;
                                                    }
                                                }
                                                // temDiferenca is set only after the second check,
                                                // so a yearly mismatch whose total equals the
                                                // formatted retornaPrecoCorreto value is not listed.
                                                if (temDiferenca) {
                                                    controlesRetorno += resultado.getString("dcm_cd_cadastro") + ",";
                                                }
                                            }
                                        }
                                    }
                                    // A remote cadastro with no local entry is always listed.
                                    if (!encontrouResultado) {
                                        controlesRetorno += resultado.getString("dcm_cd_cadastro") + ",";
                                    }
                                }
                            } while (resultado.next());
                            Log.e("bu","<<TERMINOU>>",null);
                        }
                        foiGravado = true;
                        resultado.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                        foiGravado = true;
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, select);

            // Polls once per second until the callback has finished.
            while (!foiGravado) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            // Strips the trailing comma: "12,34," becomes "12,34".
            if (controlesRetorno.length() > 0) {
                if(controlesRetorno.trim().substring(controlesRetorno.length()-1).equals(",")) {
                    controlesRetorno = controlesRetorno.trim().substring(0, controlesRetorno.length() - 1);
                }
            }
            String selectExterno = "",conector ="";
            boolean temAnd;
            // With nothing outdated the method returns an empty string.
            if(controlesRetorno.length()>0) {
                selectExterno = " WHERE dcm_cd_cadastro IN(" + controlesRetorno + ") ";
                // Without local documents for the year, the whole year is requested.
                if (numeroRetorno == 0) {
                    selectExterno += " AND dcm_data_registro BETWEEN ('" + ano + "-01-01') AND ('" + ano + "-12-31') ";
                } else {

                    // The first changed month is joined with AND and every further one with OR;
                    // the order of mesesMudança, not calendar order, decides which comes first.
                    // Example: months 03 then 07 give the IN filter AND the March range OR the
                    // July range, each ending at bf.ultimoDiaMes of its month. With no changed
                    // month only the IN filter remains.
                    temAnd = true;

                    for (int i = 0; i < mesesMudança.size(); i++) {

                        switch (mesesMudança.get(i)) {

                            case "01":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-01-01') AND ('" + ano + "-01-" + bf.ultimoDiaMes(ano + "-01-25") + "') ";
                                temAnd = false;
                                break;


                            case "02":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-02-01') AND ('" + ano + "-02-" + bf.ultimoDiaMes(ano + "-02-25") + "') ";
                                temAnd = false;
                                break;

                            case "03":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-03-01') AND ('" + ano + "-03-" + bf.ultimoDiaMes(ano + "-03-25") + "') ";
                                temAnd = false;
                                break;

                            case "04":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-04-01') AND ('" + ano + "-04-" + bf.ultimoDiaMes(ano + "-04-25") + "') ";
                                temAnd = false;
                                break;

                            case "05":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-05-01') AND ('" + ano + "-05-" + bf.ultimoDiaMes(ano + "-05-25") + "') ";
                                temAnd = false;
                                break;

                            case "06":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-06-01') AND ('" + ano + "-06-" + bf.ultimoDiaMes(ano + "-06-25") + "') ";
                                temAnd = false;
                                break;

                            case "07":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-07-01') AND ('" + ano + "-07-" + bf.ultimoDiaMes(ano + "-07-25") + "') ";
                                temAnd = false;
                                break;

                            case "08":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-08-01') AND ('" + ano + "-08-" + bf.ultimoDiaMes(ano + "-08-25") + "') ";
                                temAnd = false;
                                break;

                            case "09":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-09-01') AND ('" + ano + "-09-" + bf.ultimoDiaMes(ano + "-09-25") + "') ";
                                temAnd = false;
                                break;

                            case "10":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-10-01') AND ('" + ano + "-10-" + bf.ultimoDiaMes(ano + "-10-25") + "') ";
                                temAnd = false;
                                break;

                            case "11":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-11-01') AND ('" + ano + "-11-" + bf.ultimoDiaMes(ano + "-11-25") + "') ";
                                temAnd = false;
                                break;

                            case "12":
                                if (temAnd) {conector = " AND ";} else {conector = " OR ";}
                                selectExterno += conector + "dcm_data_registro BETWEEN ('" + ano + "-12-01') AND ('" + ano + "-12-" + bf.ultimoDiaMes(ano + "-12-25") + "') ";
                                temAnd = false;
                                break;
                        }
                    }
                }
            }
            // The returned text starts with " WHERE" whenever it is not empty.
            return selectExterno;
        }

        @Override
        protected void onPostExecute(String controles) {
            retorno.valorRetorno(controles);
        }

        public interface AsyncResposta{
            void valorRetorno(String resposta);
        }
    }

    /**
     * Builds six column lists for three years: three for the remote server, with one SUM per
     * month, and three for the device, with one annual SUM. Remote lists come first and local ones
     * after, each group in the order ano takes, so positions i and i + 3 describe the same year.
     */
    public static class selectDocumentosMestreExterna extends AsyncTask<Void,Void,ArrayList<String>>{
        private AsyncResposta retorno;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        selectDocumentosMestreExterna(Context context,AsyncResposta retorno){
            WeakReference<Context> activityReference = new WeakReference<>(context);
            this.retorno= retorno;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList <String> selects = new ArrayList<>(), selectAndroid = new ArrayList<>();
            // ano starts from bf.subtracaoPSi applied to the first four characters of bf.dataAtual
            // and "2"; bf.somaPSi with "1" moves it on after each pass.
            String ano = bf.subtracaoPSi(bf.dataAtual().substring(0,4),"2");
            String anoSelectExterna = "",anoSelectAndroid="",mes,ultimoDiaMes;
            String dcm_data_registro = "dcm_data_registro",dcm_valor= "dcm_valor";
            // somas mensais da base externa e soma anual do aparelho, para os três últimos anos
            for(int i = 0; i <= 2; i++){
                for(int numeroMes = 1; numeroMes<=12; numeroMes++){
                    mes = "00000"+numeroMes;
                    mes = mes.substring(mes.length()-2);
                    ultimoDiaMes = bf.ultimoDiaMes(ano+"-"+mes+"-25");
                    // Remote dates are written as unquoted numbers shaped yyyyMMdd, and each month
                    // is aliased vlr_MM.
                    anoSelectExterna += "SUM(IF("+dcm_data_registro+" BETWEEN "+ano+mes+"01 AND "+ano+mes+ultimoDiaMes+","+dcm_valor+",0 ))AS vlr_"+mes+" ,";
                }
                ultimoDiaMes = bf.ultimoDiaMes(ano+"-12-25");
                // The local list has only one column, the annual sum cast to DECIMAL and aliased
                // vlr_01, the column retornaControlesDesatualizados reads from its local cursor.
                anoSelectAndroid += "SUM(CASE WHEN dcm_data_registro BETWEEN ('"+ano+"-01-01') AND ('"+ano+"-12-"+ultimoDiaMes+"') THEN CAST(dcm_valor AS DECIMAL) ELSE 0 END ) as vlr_01 ,";
                // Removes the trailing comma before storing; both strings are then reset for the
                // next year.
                selects.add(anoSelectExterna.trim().substring(0,anoSelectExterna.length()-1));
                selectAndroid.add(anoSelectAndroid.trim().substring(0,anoSelectAndroid.length()-1));
                anoSelectExterna = "";
                anoSelectAndroid ="";
                ano = bf.somaPSi(ano,"1");
            }
            selects.addAll(selectAndroid);
            return selects;
        }

        @Override
        protected void onPostExecute(ArrayList<String> selectsRetorno) {
            retorno.valorRetorno(selectsRetorno);
        }

        public interface AsyncResposta{
            void valorRetorno(ArrayList<String> selects);
        }

    }

    /**
     * Opens its own connection from strings[0] to strings[2] and runs strings[3]; the callback
     * receives both the connection and the ResultSet, and neither is closed here. An empty query
     * skips the connection, giving null for both; an exception gives a null ResultSet.
     */
    public static class selectDatabasePSi extends AsyncTask<String,Void,ResultSet> {
        private AsyncResposta retorno;
        private Connection conn;

        public selectDatabasePSi(AsyncResposta retorno){
            this.retorno=retorno;
        }
        @Override
        protected ResultSet doInBackground(String... strings) {
            String conexaoInicial =strings[0];
            String usuario =strings[1];
            String senha =strings[2];
            String select =strings[3];
            ResultSet rs = null;
            if(!select.trim().equals("")) {
                try{
                    Class.forName("com.mysql.jdbc.Driver");
                    conn=DriverManager.getConnection(conexaoInicial, usuario, senha);
                    if(conn!=null) {
                        Statement st = conn.createStatement();
                        rs = st.executeQuery(select);
                    }
                }catch(Exception ex){ex.printStackTrace(); return null;}
            }
            return rs;
        }

        @Override
        protected void onPostExecute(ResultSet rs) {

            retorno.valorRetorno(conn,rs);
        }

        public interface AsyncResposta{
            void valorRetorno(Connection conexao,ResultSet rs);
        }

    }

    /**
     * Runs strings[1] on the caller's connection and copies its rows into the local table named
     * strings[0]; strings[2] is an optional WHERE clause used only when deleting. When the local
     * table already has rows, rows with matching control values are deleted first, image files
     * included for imagem, and then every row is inserted inside one transaction. The callback
     * receives statusGravacao.
     */
    public static class gravaDatabaseConnectionPSi extends AsyncTask<String,Void,Boolean> {
        private AsyncResposta retorno;
        private Connection conn;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        /**
         * True only when the whole copy ends without an SQLException.
         */
        private boolean statusGravacao;
        private volatile boolean foiTerminado;
        private WeakReference<Context> activityReference;
        private int contador;

        gravaDatabaseConnectionPSi(Connection conexao, Context context, AsyncResposta retorno){
            this.conn = conexao;
            this.activityReference=new WeakReference<>(context);
            this.retorno = retorno;
        }

        @Override
        protected void onPreExecute(){
            statusGravacao=false;
            contador =0;
        }

        @Override
        protected Boolean doInBackground(String... strings){
            final String tabela = strings[0];
            String consultaSelect[] = new String[1];
            final String select = strings[1];
            consultaSelect[0] = select;
            final String where = strings[2];
            foiTerminado = false;
            new selectDatabaseConnectionPSi(conn, new selectDatabaseConnectionPSi.AsyncResposta() {
                @Override
                public void valorRetorno(final ResultSet resultado) {
                    if (resultado != null) {
                        DbHelper mydb = DbHelper.getInstance(activityReference.get());
                        int numeroItensTabela;
                        ContentValues contentValues;
                        ResultSetMetaData rsMetaData;
                        try {
                            // Zero local rows skips the deletion step entirely.
                            numeroItensTabela = mydb.numeroItensTabela(tabela);
                            contentValues = new ContentValues();
                            rsMetaData = resultado.getMetaData();
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                            foiTerminado = true;
                            return;
                        }
                        try {
                            // apaga do aparelho os registros que vieram no select antes de gravar de novo
                            if(numeroItensTabela>0){
                                int numeroColunas = rsMetaData.getColumnCount();
                                // 1000000 is a sentinel meaning the control column was not found
                                // in the result.
                                int tabelaSwitch, controlePosicao = 1000000, tipoBancoExterno;
                                String campoControle="", tipo="", controlesIN ="";
                                SQLiteDatabase bancoDeDados;
                                // Only these nine tables have a control column; any other table
                                // still receives the inserts, but nothing is deleted first.
                                switch(tabela){case "usu_diverso": tabelaSwitch = 0; break; case "cadastro": tabelaSwitch = 1; break;case "subdivisao_produto": tabelaSwitch =2;break;case "produto": tabelaSwitch=3;break;case "imagem": tabelaSwitch = 4;break;case "controle_imposto":tabelaSwitch=5;break;case "cidade": tabelaSwitch=6;break;case "condicao":tabelaSwitch=7;break;case "operacao":tabelaSwitch=8;break;default: tabelaSwitch = -1;break;}
                                switch (tabelaSwitch){
                                    case 0: campoControle = "Usd_tipo"; break;
                                    case 1: campoControle = "Cds_controle";break;
                                    case 2: campoControle = "sdp_estruturado";break;
                                    case 3: campoControle = "Prd_controle";break;
                                    case 4: campoControle = "img_controle";break;
                                    case 5: campoControle = "ctr_tp_imposto";break;
                                    case 6: campoControle = "Cid_controle";break;
                                    case 7: campoControle = "cnd_controle";break;
                                    case 8: campoControle = "opr_controle";break;
                                    default: campoControle = "";
                                }if(campoControle.equals("")){Log.e("SEMCTR","A "+tabela+" não tem campo Controle.",null);}else {
                                    String arrumaWhere;
                                    // Drops the first six characters of the trimmed clause,
                                    // expected to be "WHERE ": " WHERE x=1" becomes " AND x=1".
                                    if(!where.equals("")){ arrumaWhere = " AND "+where.trim().substring(6);}else{arrumaWhere="";}

                                    if (!resultado.isBeforeFirst()) { System.out.println("SEM VALORES NA EXCLUIDADOS");}
                                    for (int colunaAtual = 1; colunaAtual <= numeroColunas; colunaAtual++) {
                                        // Case-insensitive match against the control column; if
                                        // several columns match, the last one wins.
                                        if (rsMetaData.getColumnName(colunaAtual).toUpperCase().equals(campoControle.toUpperCase())) {
                                            controlePosicao = colunaAtual;
                                        }
                                    }
                                    if (controlePosicao != 1000000) {
                                        // Only VARCHAR, INTEGER and CHAR control columns are
                                        // handled; any other type leaves tipo empty and skips the
                                        // deletion.
                                        tipoBancoExterno = rsMetaData.getColumnType(controlePosicao);
                                        switch (tipoBancoExterno) {
                                            case Types.VARCHAR:
                                                tipo = "VARCHAR";
                                                break;
                                            case Types.INTEGER:
                                                tipo = "INTEGER";
                                                break;
                                            case Types.CHAR:
                                                tipo = "CHAR";
                                                break;
                                            default:
                                                Log.e("FALTA", "O tipo da coluna(" + controlePosicao + ") " + rsMetaData.getColumnType(controlePosicao) + " está faltando", null);
                                        }
                                    }
                                    if (controlePosicao== 1000000 || tipo.equals("")){}else{
                                        bancoDeDados = mydb.getReadableDatabase();
                                        try {
                                            while (resultado.next()) {
                                                // Image rows are deleted one at a time after
                                                // removing the file at the path given by
                                                // bf.caminhoImagemPSi; rows with an empty control or
                                                // sequence are skipped.
                                                if(tabela.equals("imagem")){

                                                    String controleImagem = resultado.getString(resultado.findColumn("img_controle")), caminhoArquivo = "";
                                                    String sequenciaImagem = resultado.getString(resultado.findColumn("img_sequencia"));
                                                    if(controleImagem.equals("") || sequenciaImagem.equals("")){}else{
                                                        caminhoArquivo = bf.caminhoImagemPSi(activityReference.get(),controleImagem,"img_controle=? AND img_sequencia= '"+sequenciaImagem+"' ");
                                                        if(!caminhoArquivo.equals("")) {
                                                            File arquivoSalvo =  new File(caminhoArquivo);
                                                            if (arquivoSalvo.exists()) {
                                                                if (arquivoSalvo.delete()) {
                                                                    Log.e("DELETE", caminhoArquivo + " foi  deletado com sucesso");
                                                                } else {
                                                                    Log.e("DELETE", caminhoArquivo + " NÂO FOI DELETADO ");
                                                                }
                                                            }
                                                        }

                                                        bancoDeDados.delete(tabela,"img_controle='"+controleImagem+"' AND img_sequencia= '"+sequenciaImagem+"' ",null);
                                                    }
                                                }else {
                                                    switch (tipo) {
                                                        case "VARCHAR":
                                                            String valorVarchar = resultado.getString(controlePosicao);
                                                            // Each value is quoted and followed by a comma, and
                                                            // empty strings are left out. For INTEGER,
                                                            // String.valueOf is never empty and a SQL NULL reads
                                                            // as 0.
                                                            if (!valorVarchar.equals("")) {controlesIN += "'" + valorVarchar + "',";}
                                                            break;
                                                        case "INTEGER":
                                                            String valorInt = String.valueOf(resultado.getInt(controlePosicao));
                                                            if (!valorInt.equals("")) {controlesIN += "'" + valorInt + "',";}
                                                            break;
                                                        case "CHAR":
                                                            String valorChar = resultado.getString(controlePosicao);
                                                            if (!valorChar.equals("")) {controlesIN += "'" + valorChar + "',";}
                                                            break;

                                                    }
                                                }
                                            }
                                            if(!controlesIN.equals("")){
                                                // Example: values A and B give "Cds_controle
                                                // IN('A','B') " followed by the rewritten where;
                                                // nothing is deleted when no value was collected.
                                                String deleteWhile = campoControle+" IN("+controlesIN.substring(0,controlesIN.length()-1)+ ") "+arrumaWhere;
                                                Log.e("DELLL", deleteWhile, null);
                                                bancoDeDados.delete(tabela,deleteWhile,null);
                                            }
                                        } finally {
                                            // This handle is closed before getWritableDatabase is
                                            // requested for the inserts below.
                                            bancoDeDados.close();
                                        }
                                        // The loop above consumed the result, so it is rewound and
                                        // the insert loop starts again from the first row.
                                        if(resultado.last()){
                                            resultado.beforeFirst();
                                        }
                                    }
                                }
                            }
                            int numeroColunas = rsMetaData.getColumnCount();
                            if(resultado.isBeforeFirst()) {} else {System.out.println("SEM VALORES NA GRAVADADOS");}
                            SQLiteDatabase bancoDeDados = mydb.getWritableDatabase();
                            // Inserts run in one transaction: setTransactionSuccessful is reached
                            // only when every row was processed, and endTransaction otherwise
                            // rolls all of them back.
                            bancoDeDados.beginTransaction();
                            try {
                                foiTerminado= false;
                                while (resultado.next()) {
                                    // Cleared per row so columns from the previous row never carry
                                    // over.
                                    contentValues.clear();
                                    String controleImagem = "", sequenciaImagem = "";
                                    for (int colunaAtual = 1; colunaAtual <= numeroColunas; colunaAtual++) {
                                        switch (rsMetaData.getColumnType(colunaAtual)) {
                                            case Types.DOUBLE:
                                                String valor;
                                                // DOUBLE columns are read as BigDecimal and stored
                                                // as its text, keeping the server's digits; NULL
                                                // stays null.
                                                BigDecimal valorDecimal = resultado.getBigDecimal(colunaAtual);
                                                valor = valorDecimal == null ? null : valorDecimal.toString();
                                                contentValues.put(rsMetaData.getColumnName(colunaAtual), valor);
                                                break;
                                            case Types.VARCHAR:
                                                contentValues.put(rsMetaData.getColumnName(colunaAtual), resultado.getString(colunaAtual));
                                                switch (tabela){
                                                    case "produto":
                                                        // For produto, cadastro and cidade, the name columns
                                                        // are also stored without accents in a matching
                                                        // *_sem_acento column, found by case-insensitive
                                                        // column name.
                                                        if(rsMetaData.getColumnName(colunaAtual).toLowerCase().equals("Prd_descricao".toLowerCase())) contentValues.put("Prd_descricao_sem_acento",retiraAcentoGravacao(resultado.getString(colunaAtual)));
                                                        break;
                                                    case "cadastro":
                                                        if(rsMetaData.getColumnName(colunaAtual).toLowerCase().equals("Cds_nome".toLowerCase())) contentValues.put("Cds_nome_sem_acento",retiraAcentoGravacao(resultado.getString(colunaAtual)));
                                                        if(rsMetaData.getColumnName(colunaAtual).toLowerCase().equals("Cds_fantasia".toLowerCase())) contentValues.put("Cds_fantasia_sem_acento",retiraAcentoGravacao(resultado.getString(colunaAtual)));
                                                        break;
                                                    case "cidade":
                                                        if(rsMetaData.getColumnName(colunaAtual).toLowerCase().equals("Cid_nome".toLowerCase())) contentValues.put("Cid_nome_sem_acento",retiraAcentoGravacao(resultado.getString(colunaAtual)));
                                                        break;
                                                }
                                                break;
                                            case Types.CHAR:
                                                contentValues.put(rsMetaData.getColumnName(colunaAtual), resultado.getString(colunaAtual));
                                                break;
                                            case Types.INTEGER:
                                                contentValues.put(rsMetaData.getColumnName(colunaAtual), resultado.getInt(colunaAtual));
                                                // For imagem, the control and sequence numbers are
                                                // captured as text so the image column later in the
                                                // same row can build its file name.
                                                if (tabela.equals("imagem")) {
                                                    if (rsMetaData.getColumnName(colunaAtual).toLowerCase().equals("img_controle".toLowerCase()))
                                                        controleImagem = "" + resultado.getInt(colunaAtual);
                                                    if (rsMetaData.getColumnName(colunaAtual).toLowerCase().equals("img_sequencia".toLowerCase()))
                                                        if (!("" + resultado.getInt(colunaAtual)).equals(""))
                                                            sequenciaImagem = "" + resultado.getInt(colunaAtual);
                                                }
                                                break;
                                            // BLOB columns are only logged and not stored.
                                            case Types.BLOB:
                                                Log.e("BLOB", "<>", null);
                                                break;
                                            case Types.DATE:
                                                contentValues.put(rsMetaData.getColumnName(colunaAtual), resultado.getString(colunaAtual));
                                                break;
                                            case Types.LONGVARBINARY:
                                                // The image is written only when control and
                                                // sequence were already seen in this row, so those
                                                // columns must come before the image column in the
                                                // select. The bytes are decoded, recompressed as
                                                // JPEG at quality 90 into
                                                // IMAGEM_<controle>_<sequencia>.jpeg under
                                                // getFilesDir(), and the column stores that path.
                                                if (controleImagem.equals("") || sequenciaImagem.equals("")) {
                                                } else {

                                                    Bitmap imagem;
                                                    byte[] imagemDecodificada;
                                                    Blob ablob;
                                                    ablob = resultado.getBlob(colunaAtual);
                                                    if (ablob != null) {
                                                        imagemDecodificada = ablob.getBytes(1, (int) ablob.length());
                                                        imagem = BitmapFactory.decodeByteArray(imagemDecodificada, 0, imagemDecodificada.length);
                                                        OutputStream outputStream = null;
                                                        String caminho = activityReference.get().getFilesDir() + "/IMAGEM_" + controleImagem + "_" + sequenciaImagem + ".jpeg";
                                                        File mypath = new File(caminho);

                                                        try {
                                                            outputStream = new BufferedOutputStream(new FileOutputStream(mypath));
                                                            imagem.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        } finally {
                                                            try {
                                                                if (null != outputStream) {
                                                                    outputStream.close();
                                                                    Uri caminhoImagem = Uri.parse(caminho);
                                                                    contentValues.put(rsMetaData.getColumnName(colunaAtual), caminhoImagem.toString());
                                                                }
                                                            } catch (IOException e) {
                                                                e.printStackTrace();

                                                            }

                                                        }
                                                    }
                                                }
                                                break;

                                            default:
                                                Log.e("FALTA", "O tipo da coluna(" + colunaAtual + ") " + rsMetaData.getColumnType(colunaAtual) + " está faltando", null);
                                        }
                                    }
                                    // Columns absent from contentValues take the local table's
                                    // default values.
                                    bancoDeDados.insert(tabela, null, contentValues);
                                }
                                bancoDeDados.setTransactionSuccessful();
                            } finally {
                                bancoDeDados.endTransaction();
                            }
                            statusGravacao = true;
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }
                        try {
                            resultado.close();
                            foiTerminado =true;
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }
                    }else{Log.e("ERRU","Há algum erro no select que retornou null <<<"+tabela+"<<"+select+"<<"+where,null); foiTerminado = true;}
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,consultaSelect);

            // Waits for the callback, which sets foiTerminado once the copy ends or the query came
            // back null.
            while(!foiTerminado){
                try{
                    Thread.sleep(100);
                }catch(InterruptedException ex){
                    ex.printStackTrace();
                }
            }

            return statusGravacao;
        }

        @Override
        protected void onPostExecute(Boolean status) {

            retorno.valorRetorno(status);
        }

        public interface AsyncResposta{
            void valorRetorno(boolean status);
        }

        /**
         * NFD splits each accented letter into its base letter and a combining mark, and the
         * pattern removes the marks, so "São José" becomes "Sao Jose".
         */
        private String retiraAcentoGravacao(String palavra){
            String nfdNormalizedString = Normalizer.normalize(palavra, Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            return pattern.matcher(nfdNormalizedString).replaceAll("");
        }

    }

    /**
     * Runs strings[0] as a query on a connection owned by the caller and hands the ResultSet to
     * the callback on the main thread; it gives null for an empty query, a null connection or any
     * exception. The Statement is left open because closing it would also close the ResultSet that
     * the callback still reads.
     */
    public static class selectDatabaseConnectionPSi extends AsyncTask<String,Void,ResultSet> {
        private final AsyncResposta retorno;
        private final Connection conn;

        public selectDatabaseConnectionPSi(Connection conexao, AsyncResposta retorno) {
            this.conn = conexao;
            this.retorno = retorno;
        }

        @Override
        protected ResultSet doInBackground(String... strings) {
            String select =strings[0];
            ResultSet rs = null;
            if(!select.trim().equals("")) {
                try{
                    if(conn!=null) {
                        Statement st = conn.createStatement();
                        rs = st.executeQuery(select);
                    }
                }catch(Exception ex){ex.printStackTrace(); return null;}
            }
            return rs;
        }

        @Override
        protected void onPostExecute(ResultSet rs) {

            retorno.valorRetorno(rs);
        }

        public interface AsyncResposta{
            void valorRetorno(ResultSet rs);
        }

    }

    /**
     * Counts rows with SELECT COUNT(*) on the caller's connection and reports the number through
     * the callback; a failed query gives 0.
     */
    public static class retornaTamanhoConnectionPSi extends AsyncTask<String,Void,Integer>{

        private int tamanhoTabela;
        private AsyncResposta retorno;
        private volatile boolean foiGRAVADO;
        private Connection conn;

        retornaTamanhoConnectionPSi(Connection conexao, AsyncResposta retorno){
            this.conn = conexao;
            this.retorno = retorno;
        }

        @Override
        protected void onPreExecute(){
            tamanhoTabela = 0;
        }

        @Override
        protected Integer doInBackground(String... strings) {

            String tamanho[] = new String[1];
            String nomeTabela =strings[0];
            String whereTabela = strings[1];
            foiGRAVADO = false;

            // strings[1] is appended right after the table name, so it must be empty or start with
            // a space, as in " WHERE ...".
            tamanho[0] = "SELECT COUNT(*) from "+nomeTabela+whereTabela;

            new selectDatabaseConnectionPSi(conn,new selectDatabaseConnectionPSi.AsyncResposta() {
                @Override
                public void valorRetorno(ResultSet resultado) {
                    if(resultado==null){
                        tamanhoTabela = 0;
                        foiGRAVADO = true;
                        Log.e("TamanhoNULL","Erro no Select de tamanho",null);
                    }else {
                        try {
                            if (resultado.next()) {
                                tamanhoTabela = resultado.getInt(1);
                            }
                            resultado.close();
                            foiGRAVADO = true;
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                            foiGRAVADO = true;
                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,tamanho);

            // Blocks until the count callback raises the flag, checking every 100 ms.
            while (!foiGRAVADO) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return tamanhoTabela;
        }

        @Override
        protected void onPostExecute(Integer tamanhoTabela) {

            retorno.valorRetorno(tamanhoTabela);
        }

        public interface AsyncResposta{
            void valorRetorno(Integer tamanhoTabela);
        }
    }

    /**
     * Reads the current Unix time from a public web page, formats it as yyyy-MM-dd and returns it,
     * falling back to the phone's own date when the page cannot be read or parsed.
     */
    public static class dataAtualInternet extends AsyncTask<Void,Void,String> {
        final Locale myLocale = new Locale("pt", "BR");
        private AsyncResposta retorno;

        public dataAtualInternet(AsyncResposta retorno){
            this.retorno = retorno;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String url = "https://time.is/Unix_time_now";
                Document doc = Jsoup.parse(new URL(url).openStream(), "UTF-8", url);
                // Narrows to the clock0_bg div inside time_section; its text must be the Unix time
                // in seconds, otherwise parseLong throws and "noData" is returned.
                String[] tags = new String[]{"div[id=time_section]", "div[id=clock0_bg]"};
                Elements elements = doc.select(tags[0]);
                for (String tag : tags) {
                    elements = elements.select(tag);
                }
                long dataUnix = Long.parseLong(elements.text());
                // Seconds times 1000 give the milliseconds Date expects; formatting uses the
                // phone's default time zone.
                Date date = new Date(1000L * dataUnix);
                SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", myLocale);
                return mdformat.format(date);
            } catch (Exception ex) {
                return "noData";
            }
        }

        @Override
        protected void onPostExecute(String dataInternet) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", myLocale);
            String times = mdformat.format(calendar.getTime());
            // compara a data do telefone com a data obtida na internet
            try {
                // indexOf returns -1 when the phone's date is absent from the fetched text, and
                // substring then throws, which is logged as a wrong phone date; "noData" always
                // takes that branch. The check only logs.
                String areatime = dataInternet.substring(dataInternet.indexOf(times), dataInternet.indexOf(times) + 10).trim();
                Log.e("TACERTO", "A data atual  " + areatime + " está correta.", null);
            } catch (IndexOutOfBoundsException ex) {
                Log.e("TAERRADO", "A data atual do telefone está errada.", null);
            }
            // The fetched date wins; the phone's date is used only when the fetch failed.
            String dataRetorno = dataInternet.equals("noData") ? times : dataInternet;
            retorno.valorRetorno(dataRetorno);
        }

        public interface AsyncResposta{
            void valorRetorno(String data);
        }
    }

    /**
     * Returns the values of the external list that are missing from the Android list, passed to
     * bf.adicionaPalavra with ",". removeAll changes the caller's list and removes every copy: [1,
     * 2, 2, 3] minus [2] leaves [1, 3].
     */
    public static class comparaDatabasesPSi extends AsyncTask<String,Void,String> {
        private DbHelper mydb;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        private WeakReference<Context> activityReference;
        private ArrayList<String> INbaseExterna;
        private ArrayList<String> INbaseAndroid;
        private AsyncResposta retorno;

        comparaDatabasesPSi(Context context, ArrayList<String> valorBaseEXTERNA, ArrayList<String> valorBaseANDROID, AsyncResposta retorno){
            this.activityReference = new WeakReference<>(context);
            this.INbaseExterna = valorBaseEXTERNA;
            this.INbaseAndroid = valorBaseANDROID;
            this.retorno = retorno;
        }

        @Override
        protected String doInBackground(String... strings) {
            INbaseExterna.removeAll(INbaseAndroid);
            return bf.adicionaPalavra(",", INbaseExterna);
        }

        @Override
        protected void onPostExecute(String resultado) {
            retorno.valorRetorno(resultado);
        }

        public interface AsyncResposta{
            void valorRetorno(String resposta);
        }
    }

    /**
     * Runs strings[0] with executeUpdate on the caller's connection and returns the affected row
     * count; an empty statement, a null connection or an exception gives 0. The connection stays
     * open.
     */
    public static class mudaDatabaseConnectionPSi extends AsyncTask<String,Void,Integer> {
        private Connection conn;
        private AsyncResposta retorno;

        public mudaDatabaseConnectionPSi(Connection conexao, AsyncResposta retorno){
            this.conn = conexao;
            this.retorno = retorno;
        }
        @Override
        protected Integer doInBackground(String... strings) {
            String update =strings[0];
            int linhasAtualizadas;
            linhasAtualizadas = 0;
            if(!update.trim().equals("")) {
                try{
                    if(conn!=null) {
                        Statement st = conn.createStatement();
                        linhasAtualizadas =  st.executeUpdate(update);
                    }
                }catch(Exception ex){ex.printStackTrace(); return 0;}
            }
            return linhasAtualizadas;
        }

        @Override
        protected void onPostExecute(Integer valorRetorno) {

            retorno.valorRetorno(valorRetorno);
        }

        public interface AsyncResposta{
            void valorRetorno(int resultado);
        }

    }

    /**
     * Sends every command as one batch on the caller's connection. Unlike gravaGrupoDatabasePsi,
     * success only means executeBatch returned; the per-statement counts are printed but not
     * checked. A null connection gives false.
     */
    public static class processaBatchConnection extends AsyncTask<Void,Void,Boolean>{
        private ArrayList <String> listaComandos;

        private AsyncRespostaBatch retorno;
        private Connection conn;
        public processaBatchConnection(Connection connec,ArrayList<String> listaCOMANDOS, AsyncRespostaBatch retorno){
            conn=connec;
            listaComandos=listaCOMANDOS;
            this.retorno=retorno;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean sucesso=false;
            try{
                if(conn!=null) {
                    Statement st = conn.createStatement();
                    for (int i = 0; i < listaComandos.size(); i++) {
                        String condicao = listaComandos.get(i);
                        st.addBatch(condicao);
                    }
                    int[] numUpdates=st.executeBatch();

                    for (int i = 0; i < numUpdates.length; i++) {
                        if (numUpdates[i] == Statement.SUCCESS_NO_INFO)
                            System.out.println(" Executado "+i+": numero desconhecido de linhas atualizadas.");
                        else
                            System.out.println(" Executado "+i+" condicao com sucesso : "+numUpdates[i] +" linhas atualizadas ");
                    }
                    sucesso = true;
                }
            }catch(Exception ex){ex.printStackTrace(); return false;}
            return sucesso;
        }

        @Override
        protected void onPostExecute(Boolean valorRetorno) {

            retorno.valorRetorno(valorRetorno);
        }

        public interface AsyncRespostaBatch{
            void valorRetorno(boolean sucesso);
        }
    }

    /**
     * Reads aut_teste_sincronizacao for this device: true when the row exists and its value is not
     * "S"; false when the row is missing, the value is "S" or the query returned null. It opens
     * and closes its own connection, and retornoFuncao is static, so all instances share it.
     */
    public static class temAtualizacaoBase extends AsyncTask<String,Void,Boolean>{
        private WeakReference<Context> activityReference;
        private AsyncResposta retorno;
        private static boolean retornoFuncao;
        private boolean foiGRAVADO;
        DbHelper mydb;

        public temAtualizacaoBase (Context context,AsyncResposta retorno){
            activityReference = new WeakReference<>(context);
            this.retorno = retorno;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mydb = DbHelper.getInstance(activityReference.get());
            retornoFuncao=true;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                final Connection CONEXAO = DriverManager.getConnection(mydb.getConexaoPadrao(activityReference.get()), mydb.getUsuario(), mydb.getSenha());
                if (CONEXAO == null) {
                    Log.e("SEM_CON", " Erro na conexao da database", null);
                    return false;
                } else {
                    String[] consulta = new String[1];
                    String select = " SELECT aut_teste_sincronizacao from psi_autorizacoes  WHERE aut_identificador = '"+mydb.getNumeroUnico()+"' ";
                    consulta[0] = select;
                    foiGRAVADO = false;
                    new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                        @Override
                        public void valorRetorno(ResultSet resultado) {
                            if (resultado != null) {
                                try{
                                    if(!resultado.next()){
                                        retornoFuncao=false;
                                        foiGRAVADO= true;
                                    }else{
                                        if(resultado.getString("aut_teste_sincronizacao").equals("S")){
                                            retornoFuncao=false;
                                            foiGRAVADO= true;
                                        }else{
                                            retornoFuncao=true;
                                            foiGRAVADO = true;
                                        }
                                    }
                                    resultado.close();
                                }catch (SQLException ex){
                                    ex.printStackTrace();
                                }
                            } else {
                                retornoFuncao = false;
                                foiGRAVADO= true;
                                Log.e("SEM_CAD", "Esse dispositivo não está cadastrado.", null);
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,consulta);
                    while(!foiGRAVADO) {try{Thread.sleep(100);}catch (InterruptedException ex){ex.printStackTrace();}}
                    // Closed only after the wait, because closing the connection would also close
                    // the ResultSet the callback reads.
                    CONEXAO.close();
                }
            }catch (Exception ex){ex.printStackTrace();}
            return retornoFuncao;
        }

        @Override
        protected void onPostExecute(Boolean retornoFuncaoSelect) {
            retorno.valorRetorno(retornoFuncaoSelect);
        }

        public interface AsyncResposta{
            void valorRetorno(boolean temAtualizacao);
        }
    }

    /**
     * Compares versaoTelefone with aut_observacao of the psi_autorizacoes row whose identifier is
     * VERSAOTELEFONE and code 0. The result is true only when the phone version is non-empty and
     * differs; a missing row, an empty phone version, equal values or a null query result give
     * false.
     */
    public static class temAtualizacaoAplicativo extends AsyncTask<String,Void,Boolean>{
        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        final private String versaoTelefone;
        private static boolean retornoFuncao;
        private boolean foiGRAVADO;
        DbHelper mydb;

        public temAtualizacaoAplicativo (Context context,String versaoTelefone,AsyncResposta retorno){
            this.activityReference = new WeakReference<>(context);
            this.versaoTelefone = versaoTelefone;
            this.retorno = retorno;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            mydb = DbHelper.getInstance(activityReference.get());
            retornoFuncao=true;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                final Connection CONEXAO = DriverManager.getConnection(mydb.getConexaoPadrao(activityReference.get()), mydb.getUsuario(), mydb.getSenha());
                if (CONEXAO == null) {
                    Log.e("SEM_CON", " Erro na conexao da database", null);
                    return false;
                } else {
                    String[] consulta = new String[1];
                    String select = " SELECT aut_observacao from psi_autorizacoes  WHERE aut_identificador = 'VERSAOTELEFONE' and aut_codigo = 0 ";
                    consulta[0] = select;
                    foiGRAVADO = false;
                    new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                        @Override
                        public void valorRetorno(ResultSet resultado) {
                            if (resultado != null) {
                                try {
                                    if (!resultado.next()) {
                                        retornoFuncao = false;
                                        foiGRAVADO = true;
                                    } else {
                                        String aplicativoVersao = resultado.getString("aut_observacao");
                                        Log.e("VERSOES","<<"+aplicativoVersao+">||<"+versaoTelefone+">>",null);
                                        if(versaoTelefone.equals("")){
                                            retornoFuncao=false;
                                            foiGRAVADO=true;
                                        }else{
                                            if (aplicativoVersao.equals(versaoTelefone)) {
                                                retornoFuncao = false;
                                                foiGRAVADO = true;
                                            } else {
                                                retornoFuncao = true;
                                                foiGRAVADO = true;
                                            }
                                        }
                                    }
                                    resultado.close();
                                } catch (SQLException ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                retornoFuncao = false;
                                foiGRAVADO = true;
                                Log.e("SEM_CAD", "Esse dispositivo não está cadastrado.", null);
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,consulta);
                    while(!foiGRAVADO) {try{Thread.sleep(100);}catch (InterruptedException ex){ex.printStackTrace();}}
                    // Closed only after the wait, because closing the connection would also close
                    // the ResultSet the callback reads.
                    CONEXAO.close();
                }
            }catch (Exception ex){ex.printStackTrace();}
            return retornoFuncao;
        }

        @Override
        protected void onPostExecute(Boolean retornoFuncaoSelect) {
            retorno.valorRetorno(retornoFuncaoSelect);
        }

        public interface AsyncResposta{
            void valorRetorno(boolean temAtualizacao);
        }
    }

    /**
     * Same structure as selectDocumentosMestreExterna, but each month is split into three ranges
     * (days 01 to 11, 11 to 21, 21 to the last day), giving 36 columns per year named vlr_MM_01 to
     * vlr_MM_03 on both the remote and the local side.
     */
    public static class selectDocumentosMestreExternaOLD extends AsyncTask<Void,Void,ArrayList<String>>{
        private AsyncResposta retorno;
        BancoDeFuncoes bf = new BancoDeFuncoes();

        selectDocumentosMestreExternaOLD(Context context,AsyncResposta retorno){
            new WeakReference<>(context);
            this.retorno= retorno;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList <String> selects = new ArrayList<>() ,selectAndroid = new ArrayList<>();
            String ano = bf.subtracaoPSi(bf.dataAtual().substring(0,4),"2");
            String anoSelectExterna = "",anoSelectAndroid="",mes,ultimoDiaMes;
            String dcm_data_registro = "dcm_data_registro",dcm_valor= "dcm_valor";
            for(int i = 0; i <= 2; i++){
                for(int numeroMes = 1; numeroMes<=12; numeroMes++){
                    mes = "00000"+numeroMes;
                    mes = mes.substring(mes.length()-2);
                    ultimoDiaMes = bf.ultimoDiaMes(ano+"-"+mes+"-25");
                    anoSelectExterna += "SUM(IF("+dcm_data_registro+" BETWEEN "+ano+mes+"01 AND "+ano+mes+"11,"+dcm_valor+",0 ))AS vlr_"+mes+"_01 ,SUM(IF("+dcm_data_registro+" BETWEEN "+ano+mes+"11 AND "+ano+mes+"21,"+dcm_valor+",0 ))AS vlr_"+mes+"_02 ,SUM(IF("+dcm_data_registro+" BETWEEN "+ano+mes+"21 AND "+ano+mes+ultimoDiaMes+","+dcm_valor+",0 ))AS vlr_"+mes+"_03 ,";
                    anoSelectAndroid += "SUM(CASE WHEN dcm_data_registro BETWEEN ('"+ano+"-"+mes+"-01') AND ('"+ano+"-"+mes+"-11') THEN dcm_valor ELSE 0 END ) as vlr_"+mes+"_01 ,SUM(CASE WHEN dcm_data_registro BETWEEN ('"+ano+"-"+mes+"-11') AND ('"+ano+"-"+mes+"-21') THEN dcm_valor ELSE 0 END ) as vlr_"+mes+"_02 ,SUM(CASE WHEN dcm_data_registro BETWEEN ('"+ano+"-"+mes+"-21') AND ('"+ano+"-"+mes+"-"+ultimoDiaMes+"') THEN dcm_valor ELSE 0 END ) as vlr_"+mes+"_03 ,";
                }
                selects.add(anoSelectExterna.trim().substring(0,anoSelectExterna.length()-1));
                selectAndroid.add(anoSelectAndroid.trim().substring(0,anoSelectAndroid.length()-1));
                anoSelectExterna = "";
                anoSelectAndroid ="";
                ano = bf.somaPSi(ano,"1");
            }
            selects.addAll(selectAndroid);
            return selects;
        }

        @Override
        protected void onPostExecute(ArrayList<String> selectsRetorno) {
            retorno.valorRetorno(selectsRetorno);
        }

        public interface AsyncResposta{
            void valorRetorno(ArrayList<String> selects);
        }

    }

    /**
     * Returns a comma-separated list of remote cadastro codes rather than a WHERE clause. For each
     * remote row it queries the device for the same cadastro with the 36 range columns; a cadastro
     * missing locally is listed, and otherwise the ranges are compared in order until one meets
     * the listing rule below.
     */
    public static class retornaControlesDesatualizadosOLD extends AsyncTask<String,Void,String> {

        private DbHelper mydb;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        private  Connection conn;
        private WeakReference<Context> activityReference;
        private static String controlesRetorno;
        private static boolean foiGravado;
        private AsyncResposta retorno;

        retornaControlesDesatualizadosOLD(Connection conexao, Context context, AsyncResposta retorno){
            this.conn = conexao;
            this.activityReference = new WeakReference<>(context);
            this.retorno = retorno;
        }

        @Override
        protected String doInBackground(String... strings) {

            String []select = new String[1], listaSelectsAndroid = new String[1];
            select[0]=strings[0];
            listaSelectsAndroid[0] = strings[1];
            String ano = strings[2];

            mydb = DbHelper.getInstance(activityReference.get());


            foiGravado = false;
            controlesRetorno = "";

            new selectDatabaseConnectionPSi(conn, new selectDatabaseConnectionPSi.AsyncResposta() {
                @Override
                public void valorRetorno(ResultSet resultado) {

                    try {
                        // All three ranges of a month come before the next month, matching the
                        // aliases built by selectDocumentosMestreExternaOLD.
                        ArrayList<String> camposComparacao = new ArrayList<>();
                        camposComparacao.add("vlr_01_01");
                        camposComparacao.add("vlr_01_02");
                        camposComparacao.add("vlr_01_03");
                        camposComparacao.add("vlr_02_01");
                        camposComparacao.add("vlr_02_02");
                        camposComparacao.add("vlr_02_03");
                        camposComparacao.add("vlr_03_01");
                        camposComparacao.add("vlr_03_02");
                        camposComparacao.add("vlr_03_03");
                        camposComparacao.add("vlr_04_01");
                        camposComparacao.add("vlr_04_02");
                        camposComparacao.add("vlr_04_03");
                        camposComparacao.add("vlr_05_01");
                        camposComparacao.add("vlr_05_02");
                        camposComparacao.add("vlr_05_03");
                        camposComparacao.add("vlr_06_01");
                        camposComparacao.add("vlr_06_02");
                        camposComparacao.add("vlr_06_03");
                        camposComparacao.add("vlr_07_01");
                        camposComparacao.add("vlr_07_02");
                        camposComparacao.add("vlr_07_03");
                        camposComparacao.add("vlr_08_01");
                        camposComparacao.add("vlr_08_02");
                        camposComparacao.add("vlr_08_03");
                        camposComparacao.add("vlr_09_01");
                        camposComparacao.add("vlr_09_02");
                        camposComparacao.add("vlr_09_03");
                        camposComparacao.add("vlr_10_01");
                        camposComparacao.add("vlr_10_02");
                        camposComparacao.add("vlr_10_03");
                        camposComparacao.add("vlr_11_01");
                        camposComparacao.add("vlr_11_02");
                        camposComparacao.add("vlr_11_03");
                        camposComparacao.add("vlr_12_01");
                        camposComparacao.add("vlr_12_02");
                        camposComparacao.add("vlr_12_03");
                        foiGravado = false;
                        if (resultado.next()) {
                            do {
                                // One local query per remote row, bound by ? to the cadastro and
                                // limited to the year.
                                Cursor resultadoCompara = mydb.selectAvancadoPSi(new String[]{"documentos_mestre"},new String[]{"dcm_cd_cadastro",listaSelectsAndroid[0]}, "dcm_cd_cadastro=? AND dcm_data_registro BETWEEN ('"+ano+"-01-01') AND ('"+ano+"-12-31') ", new String[]{resultado.getString("dcm_cd_cadastro")}, "dcm_cd_cadastro", null, new String[]{"dcm_cd_cadastro"});
                                try {
                                    if (resultadoCompara.getCount() == 0) {
                                        controlesRetorno = controlesRetorno+resultado.getString("dcm_cd_cadastro")+",";
                                    }else{
                                        resultadoCompara.moveToFirst();
                                        boolean temDiferenca = false;
                                        for (int contador = 0; contador < camposComparacao.size(); contador++){
                                            String campoAtual = camposComparacao.get(contador);
                                            if(!bf.formataPreco(resultado.getString(campoAtual)).equals(bf.formataPreco(resultadoCompara.getString(resultadoCompara.getColumnIndex(campoAtual))))) {
                                                // Parses the alias: "vlr_03_02" gives month "03"
                                                // from characters 4 and 5 and range "02" from
                                                // characters 7 and 8, which the switch maps to day
                                                // 11 through day 21 of March.
                                                String dataInicial, dataFinal ,precoCorreto, mes = campoAtual.substring(4,6);
                                                dataInicial = ano+"-"+mes+"-";
                                                dataFinal = ano+"-"+mes+"-";
                                                switch (campoAtual.substring(7,9)){
                                                    case "01":
                                                        dataInicial+="01";
                                                        dataFinal+="11";
                                                        break;

                                                    case "02":
                                                        dataInicial+="11";
                                                        dataFinal+="21";
                                                        break;

                                                    case "03":
                                                        dataInicial+="21";
                                                        dataFinal+=bf.ultimoDiaMes(ano+"-"+mes+"-25");
                                                        break;

                                                    default:
                                                        Log.e("erro", " copy errado ", null);

                                                }
                                                precoCorreto = mydb.retornaPrecoCorreto(resultado.getString("dcm_cd_cadastro"),dataInicial,dataFinal);
                                                // The listing rule: the cadastro is listed, and the
                                                // range loop stops, when the remote range value
                                                // after bf.formataPreco equals precoCorreto exactly
                                                // as mydb returned it.
                                                if(bf.formataPreco(resultado.getString(campoAtual)).equals(precoCorreto)) {
                                                    temDiferenca = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if(temDiferenca) {
                                            controlesRetorno = controlesRetorno+resultado.getString("dcm_cd_cadastro")+",";
                                        }
                                    }
                                }finally {
                                    resultadoCompara.close();
                                }
                            } while (resultado.next());
                        }
                        foiGravado = true;
                        resultado.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, select);

            // Polls once per second until the callback raises the flag.
            while (!foiGravado) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            // Strips the trailing comma: "12,34," becomes "12,34".
            if (controlesRetorno.length() > 0) {
                if(controlesRetorno.trim().substring(controlesRetorno.length()-1).equals(",")) {
                    controlesRetorno = controlesRetorno.trim().substring(0, controlesRetorno.length() - 1);
                }
            }
            return controlesRetorno;
        }

        @Override
        protected void onPostExecute(String controles) {

            retorno.valorRetorno(controles);
        }

        public interface AsyncResposta{
            void valorRetorno(String resposta);
        }
    }

}
