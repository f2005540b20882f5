package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeDados.SincronizacaoFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds the internal connection and the chosen database names in static fields, so every task
 * instance shares them and they stay set after a task ends.
 */
public class DatabaseInterna {

    /**
     * Opened in doInBackground and kept open afterwards; every query in the task, including those
     * still running after it returns, goes through this one connection.
     */
    private static Connection CONEXAO_INTERNA;
    private static String s_database_entidade;
    private static String s_database_empresa;
    private static String s_database_estoque;
    private static String s_database_valores;

    private DbHelper mydb;

    // AsyncTask que faz a conexão com o banco interno
    private static class criaConexaoInterna extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<Context> activityReference;
        private boolean retornoFuncao, foiGravado, usuarioAtualizado;
        private String observacao;
        private DbHelper mydb;
        private String tipoPedidoMinimo, controleUsuario, controleEmpresa, colaboradorAdicional;

        public interface AsyncResposta {
            void valorRetorno(boolean podeContinuar, String observacao);
        }

        criaConexaoInterna(Context context) {
            activityReference = new WeakReference<>(context);
        }

        /**
         * Runs on the calling thread and returns only after the callback has finished. The
         * callback must read the ResultSet completely before it returns, because closing the
         * statement in the finally block also closes its ResultSet under JDBC rules.
         */
        private void consultaParametrizada(String query, String[] parametros, SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta resposta) {
            PreparedStatement stmt = null;
            try {
                // The query text must use "?" for every value taken from parametros. Each value is
                // bound as a string in array order, so the first element fills the first "?".
                stmt = CONEXAO_INTERNA.prepareStatement(query);
                for (int i = 0; i < parametros.length; i++) {
                    stmt.setString(i + 1, parametros[i]);
                }
                resposta.valorRetorno(stmt.executeQuery());
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            //Verifica acesso a internet abrindo um socket para o DNS publico
            boolean temInternet;
            // A TCP connect to port 53 with a 1500 ms timeout stands in for an internet check. Any
            // IOException, including a timeout, counts as no internet, and none of the database
            // work runs.
            try {
                Socket sock = new Socket();
                sock.connect(new InetSocketAddress("8.8.8.8", 53), 1500);
                sock.close();
                temInternet = true;
            } catch (IOException e) {
                temInternet = false;
            }
            if (temInternet) {
                try {
                    mydb = DbHelper.getInstance(activityReference.get());
                    foiGravado = false;
                    // Both flags are reset before the user update starts. The busy wait below then
                    // blocks this background thread, polling every 10 ms, until the callback sets
                    // foiGravado.
                    usuarioAtualizado = false;
                    //Atualiza o usuario no banco de dados; so continua se a atualizacao for aceita
                    new SincronizacaoFuncoes.atualizaUsuarioDatabase(activityReference.get(), new SincronizacaoFuncoes.atualizaUsuarioDatabase.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean podeContinuarOperacao, String observacaoAtualizacao) {
                            // foiGravado is set on every path so the wait ends. usuarioAtualizado
                            // becomes true only when the update is accepted with a blank
                            // observation. Any non-blank text is kept as the message returned with
                            // a false result.
                            if (podeContinuarOperacao) {
                                if (observacaoAtualizacao.trim().equals("")) {
                                    usuarioAtualizado = true;
                                } else {
                                    observacao = observacaoAtualizacao;
                                }
                                foiGravado = true;
                            } else {
                                observacao = observacaoAtualizacao;
                                foiGravado = true;
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    //aguarda o processo acima terminar a execucao
                    while (!foiGravado) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // When the user was not updated, nothing below runs, and the task returns
                    // false with the observation from the update.
                    if (usuarioAtualizado) {
                        //pega os dados de conexao
                        BancoDeFuncoes funcoes;
                        String con, usu, sen, usuariocolab;

                        funcoes = new BancoDeFuncoes();
                        con = mydb.getConexaoInterna();
                        usu = mydb.getUsuarioInterno();
                        sen = mydb.getSenhaInterno();
                        usuariocolab = mydb.getUsuarioColaboradorInterno();

                        // This starts as the local id of the internal database. It is replaced
                        // later by the bd_entidade of the user's company, so queries built after
                        // that point use the new name.
                        s_database_entidade = mydb.getIdDatabaseInterna();

                        // All three of URL, user and password must be non-empty. Otherwise the
                        // task returns false and observacao keeps whatever it held.
                        if (!con.equals("") && !usu.equals("") && !sen.equals("")) {
                            // Loads the MySQL driver class so DriverManager can find a driver for
                            // the URL.
                            Class.forName("com.mysql.jdbc.Driver");
                            CONEXAO_INTERNA = DriverManager.getConnection(con, usu, sen);

                            if (CONEXAO_INTERNA != null) {
                                String query;
                                //informacoes do Usuario Online
                                query = " SELECT usr_controle, usr_cd_empresa " +
                                        " FROM " + s_database_entidade + ".usuario " +
                                        " WHERE usr_controle = ? ";
                                foiGravado = false;

                                consultaParametrizada(query, new String[]{usuariocolab}, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {

                                        try {
                                            if (rs_tabela.next()) {
                                                controleUsuario = rs_tabela.getString("usr_controle");
                                                controleEmpresa = rs_tabela.getString("usr_cd_empresa");
                                            }
                                            rs_tabela.close();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                //Pega Empresas para o Pedido + Empresa Estoque + Empresa Valores
                                mydb.deletePSi("banco_dados", new String[]{"bd_nome IN ('LISTA_EMPRESAS','LISTA_EMPRESAS_ATUALIZADAS','LISTA_EMPRESAS_ESTOQUE' )"});
                                query = " SELECT usd_sequencia, usd_chr_01, usd_chr_02 " +
                                        " FROM " + s_database_entidade + ".usu_diverso " +
                                        " WHERE usd_tipo = '500100' AND " +
                                        " usd_codigo ='' AND " +
                                        " usd_sequencia>0 " +
                                        " ORDER BY usd_sequencia ";
                                // The three company lists were deleted just above, so the rows
                                // written from here on rebuild each list rather than add to the
                                // old one.
                                foiGravado = false;

                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {

                                        try {
                                            if (rs_tabela.next()) {
                                                do {
                                                    //Pega Empresa para o Pedido + Empresa Estoque + Empresa Valores
                                                    String sequenciaEmpresa = "";
                                                    String nomeDatabase = "";
                                                    String EmpresaEstoque = "";
                                                    String EmpresaValores = "";
                                                    // JDBC column labels are case-insensitive, so
                                                    // "Usd_sequencia" reads the selected usd_sequencia.
                                                    // String.valueOf turns a null column into the text
                                                    // "null".
                                                    sequenciaEmpresa = String.valueOf(rs_tabela.getString("Usd_sequencia"));
                                                    nomeDatabase = String.valueOf(rs_tabela.getString("Usd_chr_01")).trim();
                                                    // usd_chr_02 is read as two fixed three-character
                                                    // fields. A value shorter than six characters throws
                                                    // StringIndexOutOfBoundsException. Example: "12 7  "
                                                    // gives stock "12" and values "7".
                                                    EmpresaEstoque = String.valueOf(rs_tabela.getString("Usd_chr_02")).substring(0, 3).trim();
                                                    EmpresaValores = String.valueOf(rs_tabela.getString("Usd_chr_02")).substring(3, 6).trim();
                                                    Log.e("TESTE", "LISTA_EMPRESAS-| Sequencia|-" + sequenciaEmpresa + "-| empresaEntidade |-" + s_database_entidade + "-| nomeDatabase |-" + nomeDatabase + "-| EmpresaEstoque -" + EmpresaEstoque + "-| EmpresaValores -" + EmpresaValores + "-|", null);

                                                    // bd_id_cd_empresa stores the remote sequence. Rows
                                                    // refer to each other through this value, and the
                                                    // stock and values fields hold such sequences at
                                                    // this stage.
                                                    mydb.insertPSi("banco_dados", new String[]{"bd_nome", "bd_id_cd_empresa", "bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, new String[]{"LISTA_EMPRESAS", sequenciaEmpresa, s_database_entidade, nomeDatabase, EmpresaEstoque, EmpresaValores});

                                                } while (rs_tabela.next());
                                                // retornoFuncao is the task result. It is true only
                                                // when this list query returns at least one row, and
                                                // false when it returns none.
                                                retornoFuncao = true;
                                            } else {
                                                observacao = " Banco de dados não existente. ";
                                                retornoFuncao = false;
                                            }
                                            rs_tabela.close();
                                            foiGravado = true;
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                while (!foiGravado) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // This step runs only if the previous step stored at least one
                                // company. It resolves each company's stock and values sequences
                                // into database names and writes the result as
                                // LISTA_EMPRESAS_ATUALIZADAS.
                                if (mydb.countWhereTabela("banco_dados"," WHERE bd_nome='LISTA_EMPRESAS' ") > 0) {
                                    //Pega Empresa para o Pedido + Empresa Estoque + Empresa Valores
                                    String listaSequencia = "", listaEntidade = "", listaEmpresa = "", listaEstoque = "";
                                    String listaValores = "";
                                    String listaEstoqueEmp = "", listaValoresEmp = "";
                                    foiGravado = false;
                                    // Companies are read in bd_id_cd_empresa order, so the
                                    // ATUALIZADAS rows are written in that same order.
                                    Cursor listaEmpresas = mydb.selectCMPPSi(new String[]{"banco_dados"}, new String[]{"bd_id_cd_empresa", "bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, "bd_nome='LISTA_EMPRESAS'", null, new String[]{"bd_id_cd_empresa"});
                                    try {
                                        while (listaEmpresas.moveToNext()) {
                                            listaSequencia = listaEmpresas.getString(listaEmpresas.getColumnIndex("bd_id_cd_empresa"));
                                            listaEntidade = listaEmpresas.getString(listaEmpresas.getColumnIndex("bd_entidade"));
                                            listaEmpresa = listaEmpresas.getString(listaEmpresas.getColumnIndex("bd_empresa"));
                                            listaEstoque = listaEmpresas.getString(listaEmpresas.getColumnIndex("bd_estoque"));
                                            listaValores = listaEmpresas.getString(listaEmpresas.getColumnIndex("bd_valores"));

                                            // Looks up the LISTA_EMPRESAS row whose sequence
                                            // equals this company's bd_estoque and takes its
                                            // bd_empresa. Example: a company with stock "1"
                                            // receives the database name of company 1.
                                            Cursor empresaEstoque = mydb.selectCMPPSi(new String[]{"banco_dados"}, new String[]{"bd_empresa"}, "bd_nome='LISTA_EMPRESAS' AND " + "bd_id_cd_empresa= " + listaEstoque, null, null);
                                            listaEstoqueEmp = "";
                                            try {
                                                // When no company matches, the name stays "", and
                                                // the ATUALIZADAS row is stored with an empty stock
                                                // database.
                                                if (empresaEstoque.getCount() > 0) {
                                                    empresaEstoque.moveToFirst();
                                                    listaEstoqueEmp = empresaEstoque.getString(empresaEstoque.getColumnIndex("bd_empresa"));
                                                }
                                            } finally {
                                                empresaEstoque.close();
                                            }

                                            Cursor empresaValores = mydb.selectCMPPSi(new String[]{"banco_dados"}, new String[]{"bd_empresa"}, "bd_nome='LISTA_EMPRESAS' AND " + "bd_id_cd_empresa= " + listaValores, null, null);
                                            listaValoresEmp = "";
                                            try {
                                                if (empresaValores.getCount() > 0) {
                                                    empresaValores.moveToFirst();
                                                    listaValoresEmp = empresaValores.getString(empresaValores.getColumnIndex("bd_empresa"));
                                                }
                                            } finally {
                                                empresaValores.close();
                                            }

                                            // The values copied from LISTA_EMPRESAS keep their
                                            // sequence, entity and database name. Only the stock
                                            // and values fields change from sequences to database
                                            // names.
                                            mydb.insertPSi("banco_dados", new String[]{"bd_nome", "bd_id_cd_empresa", "bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, new String[]{"LISTA_EMPRESAS_ATUALIZADAS", listaSequencia, listaEntidade, listaEmpresa, listaEstoqueEmp, listaValoresEmp});
                                        }
                                    } finally {
                                        listaEmpresas.close();
                                    }
                                    foiGravado = true;
                                    while (!foiGravado) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Marca as empresas liberadas para o usuario On-Line
                                    query = " SELECT usd_sequencia " +
                                            " FROM " + s_database_entidade + ".usu_diverso " +
                                            " WHERE usd_tipo = '500101' AND " +
                                            " usd_codigo = ? AND " +
                                            " usd_sequencia>0 " +
                                            " ORDER BY usd_sequencia ";
                                    foiGravado = false;
                                    // Must run after LISTA_EMPRESAS_ATUALIZADAS is filled, because
                                    // it only updates those rows. Each sequence listed for this
                                    // user's code marks the matching company with bd_aut_email =
                                    // SIM.
                                    consultaParametrizada(query, new String[]{usuariocolab}, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                        @Override
                                        public void valorRetorno(ResultSet rs_tabela) {
                                            try {
                                                if (rs_tabela.next()) {
                                                    do {
                                                        // The sequence is trimmed before the comparison. A
                                                        // sequence with no ATUALIZADAS row updates nothing.
                                                        mydb.updatePSi("banco_dados", new String[]{"bd_aut_email"}, new String[]{"SIM"}, new String[]{"bd_nome='LISTA_EMPRESAS_ATUALIZADAS' AND bd_id_cd_empresa='" + rs_tabela.getString("usd_sequencia").trim() + "' "});
                                                    } while (rs_tabela.next());
                                                }
                                                rs_tabela.close();
                                                foiGravado = true;
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    while (!foiGravado) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    //Valor pedido minimo interno
                                    SharedPrefe.inicializaSharedPreferences(activityReference.get());
                                    // The preference is cleared first, so it stays empty whenever
                                    // the minimum-order query below is skipped.
                                    // inicializaSharedPreferences is called just before the first
                                    // preference write in this task.
                                    SharedPrefe.atualizaStringSD("TIPO_PEDIDO_MINIMO_INTERNO", "");
                                    // The minimum-order query runs only when valorMaiorPSi accepts
                                    // the stored id against "0".
                                    if (funcoes.valorMaiorPSi(mydb.getIdPedidoMinimo(), "0")) {
                                        tipoPedidoMinimo = "";
                                        // The CAST to DECIMAL(40,0) drops the fractional digits,
                                        // so each value arrives as a whole number such as "3".
                                        query = " SELECT CAST(usd_dec_02 AS DECIMAL(40,0)) AS usd_dec_02 " +
                                                " FROM " + s_database_entidade + ".usu_diverso " +
                                                " WHERE usd_tipo = '100810' AND" +
                                                " usd_dec_02 > 0 " +
                                                " AND usd_dec_03 >= 1000000000 ";

                                        foiGravado = false;
                                        new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(ResultSet rs_tabela) {
                                                try {
                                                    if (rs_tabela.next()) {
                                                        do {
                                                            funcoes.logPsi(rs_tabela.getString("usd_dec_02").trim());
                                                            // The results are joined with commas and no trailing
                                                            // comma. Example: rows 3 and 7 give "3,7".
                                                            if (tipoPedidoMinimo.equalsIgnoreCase("")) {
                                                                tipoPedidoMinimo = rs_tabela.getString("usd_dec_02").trim();
                                                            } else {
                                                                tipoPedidoMinimo = tipoPedidoMinimo + "," + rs_tabela.getString("usd_dec_02").trim();
                                                            }
                                                        } while (rs_tabela.next());
                                                    }
                                                    rs_tabela.close();
                                                    foiGravado = true;
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                        while (!foiGravado) {
                                            try {
                                                Thread.sleep(10);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Written only after the wait, so the stored text holds
                                        // every row that was read.
                                        SharedPrefe.atualizaStringSD("TIPO_PEDIDO_MINIMO_INTERNO", tipoPedidoMinimo);
                                    }

                                    listaEstoque = "";
                                    listaValores = "";

                                    // Chooses the ATUALIZADAS row of the user's company. When no
                                    // row matches, the four static names keep their previous
                                    // values.
                                    Cursor empresaConexao = mydb.selectCMPPSi(new String[]{"banco_dados"}, new String[]{"bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, "bd_nome='LISTA_EMPRESAS_ATUALIZADAS' AND " + "bd_id_cd_empresa= " + controleEmpresa, null, null);
                                    try {
                                        if (empresaConexao.getCount() > 0) {
                                            empresaConexao.moveToFirst();
                                            // From here on, s_database_entidade points at the
                                            // user's company entity, and every query built below
                                            // uses it.
                                            s_database_entidade = empresaConexao.getString(empresaConexao.getColumnIndex("bd_entidade"));
                                            s_database_empresa = empresaConexao.getString(empresaConexao.getColumnIndex("bd_empresa"));
                                            s_database_estoque = empresaConexao.getString(empresaConexao.getColumnIndex("bd_estoque"));
                                            s_database_valores = empresaConexao.getString(empresaConexao.getColumnIndex("bd_valores"));

                                            Log.e("BASES", "| s_database_entidade=|" + s_database_entidade + "| s_database_empresa=|" + s_database_empresa + "| s_database_estoque=|" + s_database_estoque + "| s_database_valores=|" + s_database_valores + "|", null);
                                        }
                                    } finally {
                                        empresaConexao.close();
                                    }

                                    // Grava LISTA_EMPRESAS_ESTOQUE com as empresas liberadas, agrupadas por estoque
                                    foiGravado = false;
                                    // Only the companies marked SIM are read, grouped by
                                    // bd_estoque, so LISTA_EMPRESAS_ESTOQUE gets one row for each
                                    // distinct stock database.
                                    Cursor listaEmpresasEstoque = mydb.selectAvancadoPSi(new String[]{"banco_dados"}, new String[]{"bd_id_cd_empresa", "bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, "bd_nome='LISTA_EMPRESAS_ATUALIZADAS' AND bd_aut_email= 'SIM' ", null, "bd_estoque", null, new String[]{"bd_id_cd_empresa"});
                                    try {
                                        while (listaEmpresasEstoque.moveToNext()) {
                                            listaSequencia = listaEmpresasEstoque.getString(listaEmpresasEstoque.getColumnIndex("bd_id_cd_empresa"));
                                            listaEntidade = listaEmpresasEstoque.getString(listaEmpresasEstoque.getColumnIndex("bd_entidade"));
                                            listaEmpresa = listaEmpresasEstoque.getString(listaEmpresasEstoque.getColumnIndex("bd_empresa"));
                                            listaEstoque = listaEmpresasEstoque.getString(listaEmpresasEstoque.getColumnIndex("bd_estoque"));
                                            listaValores = listaEmpresasEstoque.getString(listaEmpresasEstoque.getColumnIndex("bd_valores"));
                                            Log.e("BASES", "BASES DE ESTOQUE \n | s_database_entidade=|" + listaEntidade + "| s_database_empresa=|" + listaEmpresa + "| s_database_estoque=|" + listaEstoque + "| s_database_valores=|" + listaValores + "|", null);

                                            mydb.insertPSi("banco_dados", new String[]{"bd_nome", "bd_id_cd_empresa", "bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, new String[]{"LISTA_EMPRESAS_ESTOQUE", listaSequencia, listaEntidade, listaEmpresa, listaEstoque, listaValores});
                                        }
                                    } finally {
                                        listaEmpresasEstoque.close();
                                    }
                                    foiGravado = true;
                                    while (!foiGravado) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Written even when the user query found no row. In that case
                                // controleEmpresa is null.
                                SharedPrefe.atualizaStringSD("CONTROLEEMPRESA", controleEmpresa);

                                //Colaborador vazio passa a ser 0; monta a lista de colaboradores adicionais
                                String colaboradorInterno = mydb.getColaboradorInterno();
                                // An empty internal collaborator is stored as "0", so the lists
                                // below are never empty.
                                if (colaboradorInterno.equals("")) colaboradorInterno = "0";
                                // For this one database-name and collaborator combination, both
                                // preferences hold only the internal collaborator, and no
                                // additional-collaborator query runs.
                                if (mydb.getNomeDatabase().equalsIgnoreCase("PSi_Palato") && mydb.getColaborador().equals("36")) {
                                    SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_UNICO", colaboradorInterno);
                                    SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_ADICIONAL", colaboradorInterno);
                                } else {
                                    // Starts as "0,<collaborator>," and gains one sequence
                                    // followed by a comma for each row. The preference is first
                                    // set to "0,<collaborator>", which remains when the query
                                    // returns no rows.
                                    colaboradorAdicional = "0," + colaboradorInterno + ",";
                                    SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_UNICO", colaboradorInterno);
                                    SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_ADICIONAL", "0," + colaboradorInterno);
                                    // Uses s_database_entidade after the switch to the user's
                                    // company entity.
                                    query = " SELECT usd_sequencia " +
                                            " FROM " + s_database_entidade + ".usu_diverso " +
                                            " WHERE usd_tipo = 100400  AND " +
                                            "usd_codigo = CAST(? AS SIGNED)";
                                    // CAST(? AS SIGNED) makes MySQL compare the string parameter
                                    // as an integer, so "0015" matches 15.
                                    consultaParametrizada(query, new String[]{colaboradorInterno}, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                        @Override
                                        public void valorRetorno(ResultSet rs_tabela) {
                                            try {
                                                if (rs_tabela.next()) {
                                                    do {
                                                        colaboradorAdicional = colaboradorAdicional + rs_tabela.getString("usd_sequencia").trim() + ",";
                                                    } while (rs_tabela.next());
                                                    rs_tabela.close();
                                                    // Drops the trailing comma. Example: collaborator 15
                                                    // with rows 4 and 9 gives "0,15,4,9," and then
                                                    // "0,15,4,9".
                                                    if (colaboradorAdicional.trim().substring(colaboradorAdicional.length() - 1).equals(","))
                                                        colaboradorAdicional = colaboradorAdicional.trim().substring(0, colaboradorAdicional.length() - 1);
                                                    SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_ADICIONAL", colaboradorAdicional);
                                                }
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                                query = "SELECT cds_controle " +
                                        " FROM " + s_database_entidade + ".cadastro " +
                                        " WHERE cds_tabela_valor>10000 " +
                                        " LIMIT 1 ";
                                // Cleared before the query, so the value stays "" unless some
                                // cadastro row has cds_tabela_valor above 10000, which sets it to
                                // "TEM".
                                mydb.salvaValor("TEM_TABELA_PRECO", "");
                                // This query and the ones below run on THREAD_POOL_EXECUTOR with
                                // no wait. doInBackground can return before they finish, so their
                                // preferences may change after the result is delivered.
                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            if (rs_tabela.next()) {
                                                mydb.salvaValor("TEM_TABELA_PRECO", "TEM");
                                                rs_tabela.close();
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                //Particularidades PSi
                                SharedPrefe.atualizaStringSD("INTERNO_CLIENTE_NOVO_CONTROLE", "");
                                // Both values are reset before the query. They are set only when a
                                // cadastro name contains "Cliente Novo (Android)", and then the
                                // first match's control is stored.
                                SharedPrefe.atualizaBooleanSD("INTERNO_CLIENTE_NOVO_HABILITADO", false);
                                //informacoes Cliente Novo Android
                                query = " SELECT Cds_controle" +
                                        " FROM " + s_database_entidade + ".cadastro " +
                                        " WHERE Cds_nome LIKE '%Cliente Novo (Android)%' ";
                                // Only the first matching cadastro row is used. Any later matches
                                // are ignored.
                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            if (rs_tabela.next()) {
                                                SharedPrefe.atualizaBooleanSD("INTERNO_CLIENTE_NOVO_HABILITADO", true);
                                                SharedPrefe.atualizaStringSD("INTERNO_CLIENTE_NOVO_CONTROLE", rs_tabela.getString("Cds_controle"));
                                            }
                                            rs_tabela.close();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                //Verifica se o BD possui imagens
                                SharedPrefe.atualizaBooleanSD("INTERNO_BANCOTEMIMAGEM", false);
                                //informacoes imagem produto tipo PRD
                                query = " SELECT img_controle" +
                                        " FROM " + s_database_entidade + "_imagem.imagem " +
                                        " WHERE img_tipo = 'PRD' ";
                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        // The callback accepts a null result. The flag then keeps
                                        // the false written just above.
                                        if (rs_tabela != null) {
                                            try {
                                                if (rs_tabela.next()) {
                                                    SharedPrefe.atualizaBooleanSD("INTERNO_BANCOTEMIMAGEM", true);
                                                } else {
                                                    SharedPrefe.atualizaBooleanSD("INTERNO_BANCOTEMIMAGEM", false);
                                                }
                                                rs_tabela.close();
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                //produto frete
                                SharedPrefe.atualizaStringSD("FRETE_CONTROLE_INTERNO", "");
                                // When no product has prd_alternativo FRETE, the control is stored
                                // as "".
                                query = " SELECT prd_controle " +
                                        " FROM " + s_database_entidade + ".produto " +
                                        " WHERE prd_alternativo = 'FRETE' ";
                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            String controleFrete = "";
                                            if (rs_tabela.next()) {
                                                controleFrete = rs_tabela.getString("prd_controle");
                                            }
                                            rs_tabela.close();
                                            SharedPrefe.atualizaStringSD("FRETE_CONTROLE_INTERNO", controleFrete);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);


                                //Operacoes que controlam saldo de produto
                                SharedPrefe.atualizaStringSD("INTERNO_CONTROLESALDO", "");
                                // The control list is reset first and written only when at least
                                // one operation matches, so with no match it stays "".
                                query = " SELECT Opr_controle " +
                                        " FROM " + s_database_entidade + ".operacao " +
                                        " WHERE Opr_cd_sld_produto<5000 AND " +
                                        " Opr_sld_produto=1 and Opr_tipo_registro = 'S' ";

                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            if (rs_tabela.next()) {
                                                String controlesSaldo = "";
                                                do {
                                                    controlesSaldo = controlesSaldo + rs_tabela.getString("Opr_controle") + ",";
                                                } while (rs_tabela.next());
                                                rs_tabela.close();
                                                // Removes the trailing comma. Example: "12,15,"
                                                // becomes "12,15".
                                                if (!controlesSaldo.equals("")) {
                                                    controlesSaldo = controlesSaldo.substring(0, controlesSaldo.length() - 1);
                                                }
                                                Log.e("<<<", " opr_controle= " + controlesSaldo, null);
                                                SharedPrefe.atualizaStringSD("INTERNO_CONTROLESALDO", controlesSaldo);
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                //Habilita opcoes requisicao e/ou ordem servico
                                SharedPrefe.atualizaStringSD("INTERNO_REQUISICAO", "");
                                // Each row is checked on its own, so the requisition and
                                // service-order flags can be set by different rows. Each one stays
                                // "" when no row matches.
                                SharedPrefe.atualizaStringSD("INTERNO_ORDEM", "");
                                query = " SELECT usd_chr_01, usd_chr_02 " +
                                        " FROM " + s_database_entidade + ".usu_diverso " +
                                        " WHERE usd_tipo = '100810' AND " +
                                        " usd_codigo ='' AND " +
                                        " usd_sequencia=0 AND " +
                                        " usd_dec_02 > 0 " +
                                        " ORDER BY usd_sequencia ";

                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            if (rs_tabela.next()) {
                                                do {
                                                    Log.e("<<<", "usd_chr_01 =" + rs_tabela.getString("usd_chr_01") + " usd_ch_02=" + rs_tabela.getString("usd_chr_02"), null);
                                                    if (rs_tabela.getString("usd_chr_01").equals("REQUISICAO")) {
                                                        SharedPrefe.atualizaStringSD("INTERNO_REQUISICAO", "REQUISICAO_OK");
                                                    }
                                                    if (rs_tabela.getString("usd_chr_02").equals("ORDEM DE SERVICO")) {
                                                        SharedPrefe.atualizaStringSD("INTERNO_ORDEM", "ORDEMSERVICO_OK");
                                                    }

                                                } while (rs_tabela.next());
                                                rs_tabela.close();
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                //Autorizacao TEMM USD_TIPO = 910099
                                SharedPrefe.atualizaBooleanSD("TEMM_AUTORIZACAO", false);
                                // The codes are numeric literals, so MySQL reads 000002 as 2. The
                                // flag becomes true if any of the three codes is present and stays
                                // false if none is.
                                query = "SELECT usd_tipo,usd_codigo " +
                                        " FROM " + s_database_entidade + ".usu_diverso " +
                                        " WHERE usd_tipo = 910099  AND usd_codigo IN( 000002,000003,000004) " +
                                        " ";

                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            if (rs_tabela.next()) {
                                                SharedPrefe.atualizaBooleanSD("TEMM_AUTORIZACAO", true);
                                                rs_tabela.close();
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);


                            } else {
                                observacao = " Não foi possível conectar no banco. ";
                            }
                        }
                    }

                } catch (Exception e) {
                    observacao = " Não foi possível conectar no banco. ";
                    e.printStackTrace();
                }
            } else {
                observacao = "Sem conexão a internet. ";
            }
            // True only when the company-list query returned rows. On every failure path it stays
            // false, and observacao carries the message.
            return retornoFuncao;
        }
    }

}
