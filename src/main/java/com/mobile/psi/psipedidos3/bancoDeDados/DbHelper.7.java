package com.mobile.psi.psipedidos3.bancoDeDados;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

public class DbHelper extends SQLiteOpenHelper {
    private BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * String.valueOf turns null into the text "null", so the escaped literal never becomes SQL
     * NULL.
     */
    private static String textoSql(String valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * METODO QUE RETORNA o nome do cliente.
     */
    public String nomeCliente(String controleCliente) {
        String retorno = "";

        Cursor cadastroCliente = selectCMPPSi(new String[]{"cadastro"}, new String[]{"Cds_nome"}, "Cds_controle=?", new String[]{controleCliente}, null);
        try {
            // Only the first row is read if more than one matches. The name is trimmed, and an
            // unknown client gives "".
            if (cadastroCliente.getCount() > 0) {
                //Converte o Cursor para a primeira e única posição, só existindo 1 registro de retorno.
                cadastroCliente.moveToFirst();
                retorno = cadastroCliente.getString(cadastroCliente.getColumnIndex("Cds_nome")).trim();
            }
        } finally {
            cadastroCliente.close();
        }

        return retorno;
    }

    /**
     * METODO QUE RETORNA o campo selecionado do produto.
     */
    public String produtoCampo(String prdControle, String campoRetorno) {
        String retorno = "";

        // campoRetorno is used directly as a column name and cannot be bound. It must name an
        // existing column of produto, or the query fails.
        Cursor descricaoProduto = selectCMPPSi(new String[]{"produto"}, new String[]{campoRetorno}, "Prd_controle=? ", new String[]{prdControle}, null);
        try {
            if (descricaoProduto.getCount() > 0) {
                //Converte o Cursor para a primeira e única posição, só existindo 1 registro de retorno.
                descricaoProduto.moveToFirst();
                retorno = descricaoProduto.getString(descricaoProduto.getColumnIndex(campoRetorno));
            } else {
                Log.e("semCampo", " O Produto " + prdControle + " está sem valor no " + campoRetorno + ".", null);
            }
        } finally {
            descricaoProduto.close();
        }

        return retorno;
    }

    /**
     * METODO QUE RETORNA a unidade do produto.
     */
    public String produtoUnidade(String prdControle) {
        String retorno = "";

        Cursor resultadoUnidade = selectCMPPSi(new String[]{"produto"}, new String[]{"Prd_unidade"}, "Prd_controle=? ", new String[]{prdControle}, null);
        try {
            if (resultadoUnidade.getCount() > 0) {
                //Converte o Cursor para a primeira e única posição, só existindo 1 registro de retorno.
                resultadoUnidade.moveToFirst();
                retorno = resultadoUnidade.getString(resultadoUnidade.getColumnIndex("Prd_unidade"));
            } else {
                Log.e("semDescricao", " O Produto " + prdControle + " está sem Unidade. ", null);
            }
        } finally {
            resultadoUnidade.close();
        }

        return retorno;
    }

    /**
     * METODO ANTIGO: sempre retorna vazio.
     */
    public String tipoDescricaoOLD(String tipoControle) {
        // The result of replace is discarded, and the argument must not be null.
        tipoControle.replace("-", "").trim();
        return "";
    }

    /**
     * METODO QUE LIMPA OS PRODUTOS DA LISTA MÚLTIPLA.
     */
    public void limpaProdutosLista() {
        String identificador = "produtosListaMultiplos";

        /*LIMPA TODOS OS PRODUTOS DA LISTA MÚLTIPLA*/
        deletePSi("salvaDados", new String[]{"sd_controle='" + identificador + "' "});
    }

    /**
     * METODO QUE RETORNA a quantidade que foi selecionada no Box de Pedido.
     */
    public String quantidadeProduto(String pedidoControle, String controleProduto) {
        String identificador = "produtosListaMultiplos";
        String quantidadeRetorno = "";

        //VERIFICA SE JÁ EXISTE A QUANTIDADE DO PRODUTO NA LISTA
        Cursor produtosLista = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo2"}, "sd_controle=? AND sd_campo1=? ", new String[]{identificador, String.valueOf(controleProduto)}, null);
        try {
            if (produtosLista.getCount() > 0) {
                produtosLista.moveToFirst();
                quantidadeRetorno = produtosLista.getString(produtosLista.getColumnIndex("sd_campo2"));
            }
        } finally {
            produtosLista.close();
        }

        // An empty result from the in-progress list falls back to the quantity already recorded on
        // the order. A stored quantity of "" is therefore indistinguishable from no entry at all.
        if (quantidadeRetorno.equals("")) {
            //VERIFICA QUANTIDADES JÁ LANÇADAS PARA O PEDIDO
            Cursor idRequisicaoProduto = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_quantidade"}, "rqp_controle=? AND rqp_cd_produto=?", new String[]{pedidoControle, controleProduto}, null);

            /**
             * Garante a finalização do cursor após o uso.
             */
            try {
                if (idRequisicaoProduto.getCount() > 0) {
                    idRequisicaoProduto.moveToFirst();
                    quantidadeRetorno = idRequisicaoProduto.getString(idRequisicaoProduto.getColumnIndex("rqp_quantidade"));
                }
            } finally {
                idRequisicaoProduto.close();
            }
        }

        return quantidadeRetorno;
    }

    /**
     * METODO QUE RETORNA a combinação de um produto.
     */
    public String combinacaoProduto(String pedidoControle, String controleProduto) {
        String identificador = "produtosListaMultiplos";
        String combinacaoRetorno = "";

        //VERIFICA SE JÁ EXISTE A COMBINAÇÃO DO PRODUTO NA LISTA
        Cursor produtosLista = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo5"}, "sd_controle=? AND sd_campo1=? ", new String[]{identificador, String.valueOf(controleProduto)}, null);

        /**
         * Garante a finalização do cursor após o uso.
         */
        try {
            if (produtosLista.getCount() > 0) {
                produtosLista.moveToFirst();
                combinacaoRetorno = produtosLista.getString(produtosLista.getColumnIndex("sd_campo5"));
            }
        } finally {
            produtosLista.close();
        }

        // The same fallback applies to combinations. A list entry with an empty combination defers
        // to the order's rqp_sq_combinacao.
        if (combinacaoRetorno.equals("")) {
            //VERIFICA COMBINAÇÕES JÁ LANÇADAS PARA O PEDIDO
            Cursor idRequisicaoProduto = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_sq_combinacao"}, "rqp_controle=? AND rqp_cd_produto=?", new String[]{pedidoControle, controleProduto}, null);
            try {
                if (idRequisicaoProduto.getCount() > 0) {
                    idRequisicaoProduto.moveToFirst();
                    combinacaoRetorno = idRequisicaoProduto.getString(idRequisicaoProduto.getColumnIndex("rqp_sq_combinacao"));
                }
            } finally {
                idRequisicaoProduto.close();
            }
        }

        return combinacaoRetorno;
    }

    /**
     * METODO QUE RETORNA o preço de um produto no sistema.
     */
    public String precoProduto(String controleCliente, String controleProduto) {
        BancoDeFuncoes bf = new BancoDeFuncoes();

        // The price table type comes from a saved setting. controleCliente plays no part in the
        // query.
        String tabelaPreco = recebeValorSalvo("TABELA_PRECO_EXTERNO");

        String[] returnValues = {controleProduto, tabelaPreco};
        String precoRetorno = "";

        // The cut-off date is concatenated as a literal while the product and table go in as bound
        // parameters. ORDER BY and LIMIT ride inside the selection string, so the newest price
        // dated on or before today wins, and prv_sequencia breaks ties within the same date.
        Cursor valorProduto = selectCMPPSi(new String[]{"produto_valor"}, new String[]{"prv_valor"}, "prv_cd_produto=? AND prv_tipo=? AND '" + bf.dataAtual() + "' >= prv_data " +
                " ORDER BY prv_data DESC , prv_sequencia DESC LIMIT 1 ", returnValues, null);
        try {
            if (valorProduto.getCount() > 0) {
                valorProduto.moveToFirst();
                precoRetorno = valorProduto.getString(valorProduto.getColumnIndex("prv_valor"));
            }
        } finally {
            valorProduto.close();
        }
        return precoRetorno;
    }

    /**
     * METODO QUE RETORNA o estoque de um produto no sistema.
     */
    public String estoqueProduto(String controleProduto) {
        BancoDeFuncoes bf = new BancoDeFuncoes();

        String estoqueRetorno = "0";

        //VERIFICA E ADICIONA OS VALORES DE ESTOQUE EXTERNO
        Cursor estoqueProd = selectAvancadoPSi(new String[]{"estoque_externo"}, new String[]{" sum(ese_estoque) AS ese_estoque", " sum(ese_saldo) AS ese_saldo", " sum(ese_requisicao) AS ese_requisicao"}, "ese_cd_produto=? ", new String[]{controleProduto}, "ese_cd_produto", "", null);
        try {
            if (estoqueProd.getCount() > 0) {
                estoqueProd.moveToFirst();
                String estoque = estoqueProd.getString(estoqueProd.getColumnIndex("ese_estoque"));
                String saldo = estoqueProd.getString(estoqueProd.getColumnIndex("ese_saldo"));
                String requisicao = estoqueProd.getString(estoqueProd.getColumnIndex("ese_requisicao"));

                // Available stock is estoque minus saldo minus requisicao, then formatted. For
                // example, 10 - 2 - 3 gives 5.
                estoqueRetorno = bf.subtracaoPSi(estoque, saldo);
                estoqueRetorno = bf.subtracaoPSi(estoqueRetorno, requisicao);
                estoqueRetorno = bf.formataPreco(estoqueRetorno);

                // Zero and negative results both collapse to "0", so callers never see a negative
                // stock. "0" is also the result when no stock rows exist.
                if (bf.valorMenorPSi(estoqueRetorno, "0") || bf.valorIgualPSi(estoqueRetorno, "0")) {
                    estoqueRetorno = "0";
                }
            }
        } finally {
            estoqueProd.close();
        }
        return estoqueRetorno;
    }

    /**
     * METODO QUE RETORNA a data e o último preço unitário vendido do produto ao cliente.
     */
    public String[] precoUnitarioAntigo(String controleCliente, String controleProduto, String conjuntoVenda) {
        String[] retornoValores;
        String preco = "";
        String data = "";
        bf.logPsi(conjuntoVenda);
        // The id "-1" means no client is selected. The query is skipped and two empty strings are
        // returned.
        if (!controleCliente.equals("-1")) {
            // The CASE guards against dividing by zero quantity and yields 0 instead. A 0 is then
            // cleared to empty below, so a free or zero-quantity line never shows as a last price.
            Cursor ultimoPrecoVenda = selectAvancadoPSi(new String[]{"documentos_mestre", "documentos_produto"}, new String[]{"dcm_data_registro", " ( CASE WHEN dcp_quantidade> 0 THEN dcp_vlr_produto/dcp_quantidade ELSE 0 END ) as ultimoValor "}, "dcp_cd_produto =? AND dcm_cd_cadastro =? AND dcm_controle=dcp_controle " +
                    "AND dcm_cd_empresa=dcp_cd_empresa AND dcm_cd_operacao IN(" + conjuntoVenda + ") ", new String[]{controleProduto, controleCliente}, "dcm_controle", "", new String[]{"dcm_data_registro DESC LIMIT 1 "});
            try {
                if (ultimoPrecoVenda.getCount() > 0) {
                    ultimoPrecoVenda.moveToFirst();
                    data = ultimoPrecoVenda.getString(ultimoPrecoVenda.getColumnIndex("dcm_data_registro"));
                    preco = ultimoPrecoVenda.getString(ultimoPrecoVenda.getColumnIndex("ultimoValor"));
                }
            } finally {
                ultimoPrecoVenda.close();
            }
        }

        // A zero unit price is treated as no history, so both the date and the price come back
        // empty together.
        if (preco.equals("0")) {
            data = "";
            preco = "";
        }

        retornoValores = new String[]{data, preco};

        return retornoValores;
    }

    /**
     * Método usado para verificar a nota já fez parte do histórico lista principal.
     */
    public boolean notaUsadaHistorica(String pedidoCtr, String notaControle, String controleProduto, String combinacao) {
        boolean retorno = false;
        String identificador = "produtosListaHistorico";
        // The row only counts as used when all five keys match, including the combination in
        // sd_campo8.
        Cursor cadastroCliente = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo1", "sd_campo2"}, "sd_controle=? " +
                " AND sd_campo1=? AND sd_campo2=? AND sd_campo3=? AND sd_campo8=? ",
                new String[]{identificador, String.valueOf(pedidoCtr), String.valueOf(notaControle), String.valueOf(controleProduto), String.valueOf(combinacao)}, null);

        int numeroResultado;
        try {
            numeroResultado = cadastroCliente.getCount();
        } finally {
            cadastroCliente.close();
        }

        if (numeroResultado > 0) {
            retorno = true;
        }

        return retorno;
    }

    /**
     * Método usado para verificar o status do produto.
     */
    public boolean produtoAtivo(String controleProduto) {
        boolean retorno = false;

        // The product counts as active unless prd_inativo is 'S'. A NULL prd_inativo fails the <>
        // test, so such a product is reported inactive.
        Cursor produto = selectCMPPSi(new String[]{"produto"}, new String[]{"Prd_descricao"}, "Prd_controle=? AND prd_inativo<>'S' ", new String[]{controleProduto}, null);
        int numeroResultado;
        try {
            numeroResultado = produto.getCount();
        } finally {
            produto.close();
        }

        if (numeroResultado > 0) {
            retorno = true;
        }

        return retorno;
    }

    /**
     * METODO QUE ADICIONA os produtos à lista de Histórico, partindo da NOTA.
     */
    public void adicionaNotaLista(String pedidoCtr, String notaCtr, String empresaCtr, String data, boolean gravar) {
        BancoDeFuncoes bf = new BancoDeFuncoes();

        Cursor produtosNotasFiscais = selectCMPPSi(new String[]{"documentos_produto"}, new String[]{"dcp_cd_produto", "dcp_quantidade", "dcp_vlr_produto", "dcp_sq_combinacao"}, "dcp_controle=? AND dcp_cd_empresa=? ", new String[]{notaCtr, empresaCtr}, null);
        try {
            if (produtosNotasFiscais.getCount() > 0) {
                // The note-only marker row (empty product) is written first, and only when the
                // note has products. Each active product is then recorded in turn.
                adicionaProdutoHistoricoLista(gravar, pedidoCtr, notaCtr, "", "", "", "", "");
                // The cursor starts before the first row, so moveToNext visits every row,
                // including the first.
                while (produtosNotasFiscais.moveToNext()) {
                    //TRAZ OS DADOS DO PRODUTO
                    String codigoProduto = produtosNotasFiscais.getString(produtosNotasFiscais.getColumnIndex("dcp_cd_produto"));
                    String quantidadeProduto = produtosNotasFiscais.getString(produtosNotasFiscais.getColumnIndex("dcp_quantidade"));
                    String total = produtosNotasFiscais.getString(produtosNotasFiscais.getColumnIndex("dcp_vlr_produto"));

                    String valoresOutrosDados[] = bf.retornaValoresCorretos(quantidadeProduto, total);
                    String qtdCorreta = valoresOutrosDados[0];
                    String vlrCorreto = valoresOutrosDados[1];

                    String combinacao = produtosNotasFiscais.getString(produtosNotasFiscais.getColumnIndex("dcp_sq_combinacao"));

                    // Inactive products are skipped, so they never reach the history list.
                    if (produtoAtivo(codigoProduto)) {
                        adicionaProdutoHistoricoLista(gravar, pedidoCtr, notaCtr, codigoProduto, qtdCorreta, vlrCorreto, data, combinacao);
                    }
                }
            } else {
                Log.e("semProd", "A " + notaCtr + " não tem produtos.", null);
            }
        } finally {
            produtosNotasFiscais.close();
        }
    }

    /**
     * METODO QUE ADICIONA os produtos à lista de Histórico por separado.
     */
    public void adicionaProdutoHistoricoLista(boolean gravar, String pedidoCtr, String notaControle, String controleProduto, String quantidade, String valor, String data, String combinacao) {
        String identificador = "produtosListaHistorico";

        // With gravar false, this call removes entries instead of saving them. For the marker row,
        // empty product and combination values select exactly that row.
        if (!gravar) {
            deletePSi("salvaDados", new String[]{"sd_controle='" + identificador + "' " +
                    " AND sd_campo1=" + textoSql(pedidoCtr) + " AND sd_campo2=" + textoSql(notaControle) + " AND sd_campo3=" + textoSql(controleProduto) + " AND sd_campo8=" + textoSql(combinacao) + " "});
        } else {
            String ultimaSequencia = "";
            //SÓ SALVA A NOTA
            if (controleProduto.equals("")) {
                deletePSi("salvaDados", new String[]{"sd_controle='" + identificador + "' " +
                        " AND sd_campo1=" + textoSql(pedidoCtr) + " AND sd_campo2=" + textoSql(notaControle) + " AND sd_campo3=" + textoSql(controleProduto) + " "});
                insertPSi("salvaDados", new String[]{"sd_controle", "sd_campo1", "sd_campo2", "sd_campo3"},
                        new String[]{identificador, pedidoCtr, notaControle, controleProduto});
            } else if (!notaUsadaHistorica(pedidoCtr, notaControle, controleProduto, combinacao)) {
                // Only product rows count toward the maximum, because sd_campo3!='' excludes the
                // note-only marker row. The sequence is also numbered separately for each
                // combination (sd_campo8). The CAST makes the comparison numeric, so "10" ranks
                // above "9".
                Cursor maxSequenciaPesquisa = selectCMPPSi(new String[]{"salvaDados"}, new String[]{" MAX( CAST(sd_campo6 AS INT) ) AS sd_campo6"},
                        "sd_controle=? AND sd_campo1=? AND sd_campo3!=? AND sd_campo8=? ", new String[]{identificador, pedidoCtr, "", combinacao}, null);
                try {
                    if (maxSequenciaPesquisa.getCount() > 0) {
                        maxSequenciaPesquisa.moveToFirst();
                        String maxSequencia = maxSequenciaPesquisa.getString(maxSequenciaPesquisa.getColumnIndex("sd_campo6"));
                        // MAX over zero rows still returns one row holding NULL. That case starts
                        // the sequence at 1, and an existing maximum of 4 gives 5.
                        ultimaSequencia = "1";
                        if (maxSequencia != null) {
                            BancoDeFuncoes bf = new BancoDeFuncoes();
                            ultimaSequencia = bf.somaPSi(maxSequencia, "1");
                        }
                    }
                } finally {
                    maxSequenciaPesquisa.close();
                }
                insertPSi("salvaDados", new String[]{"sd_controle", "sd_campo1", "sd_campo2", "sd_campo3", "sd_campo4", "sd_campo5", "sd_campo6", "sd_campo7", "sd_campo8"},
                        new String[]{identificador, pedidoCtr, notaControle, controleProduto, quantidade, valor, ultimaSequencia, data, combinacao});
            }
        }
    }

    /**
     * METODO QUE LIMPA OS PRODUTOS DA LISTA DE HISTÓRICO.
     */
    public void limpaProdutosHistorico() {
        String identificador = "produtosListaHistorico";

        /*LIMPA TODOS OS PRODUTOS QUE TEM UM HISTORICO*/
        deletePSi("salvaDados", new String[]{"sd_controle='" + identificador + "' "});
    }

    /**
     * METODO QUE ADICIONA a quantidade informada para o produto à lista múltipla.
     */
    public void adicionaProdutoLista(String controleProduto, String quantidade, String valor, String combinacaoProduto, String descricaoCombinacao) {
        try {
            // An empty quantity is stored as "0". This keeps quantidadeProduto from mistaking a
            // saved line for a missing one.
            if (quantidade.equals("")) {
                quantidade = "0";
            }
            Log.e("VALORES", "controle(" + controleProduto + ")quantidade(" + quantidade + ")valor(" + valor + ")combinacao(" + combinacaoProduto + ")descricaoCombinacao(" + descricaoCombinacao + ")", null);
            String identificador = "produtosListaMultiplos";

            //VERIFICA SE JÁ EXISTE A QUANTIDADE DO PRODUTO NA LISTA
            Cursor produtosLista = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo1", "sd_campo2"},
                    "sd_controle=? AND sd_campo1=? AND sd_campo5=? AND sd_campo6=? ",
                    new String[]{identificador, String.valueOf(controleProduto), String.valueOf(combinacaoProduto), String.valueOf(descricaoCombinacao)}, null);
            try {
                // A row is identified by product, combination and combination description
                // together. The same product with a different combination gets its own row rather
                // than overwriting an existing one.
                if (produtosLista.getCount() > 0) {
                    // The WHERE clause repeats the lookup's three keys so that only the matched
                    // row is updated. Values are escaped through textoSql because this path builds
                    // SQL text rather than binding arguments.
                    updatePSi("salvaDados", new String[]{"sd_campo2", "sd_campo3", "sd_campo5", "sd_campo6"}, new String[]{quantidade, valor, combinacaoProduto, descricaoCombinacao},
                            new String[]{"sd_controle='" + identificador + "' AND " + "sd_campo1" + "=" + textoSql(controleProduto) + " AND " + "sd_campo5" + "=" + textoSql(combinacaoProduto) + " AND " + "sd_campo6" + "=" + textoSql(descricaoCombinacao) + " "});
                } else {
                    String ultimaSequencia = "";
                    // There is no CAST here, so sd_campo4 is compared as text. Once the list holds
                    // "10", "9" still counts as the maximum and the next sequence becomes 10
                    // again.
                    Cursor maxSequenciaPesquisa = selectCMPPSi(new String[]{"salvaDados"}, new String[]{" MAX(sd_campo4) AS sd_campo4"}, "sd_controle=? ", new String[]{identificador}, null);
                    try {
                        if (maxSequenciaPesquisa.getCount() > 0) {
                            maxSequenciaPesquisa.moveToFirst();
                            String maxSequencia = maxSequenciaPesquisa.getString(maxSequenciaPesquisa.getColumnIndex("sd_campo4"));
                            ultimaSequencia = "1";
                            if (maxSequencia != null) {
                                BancoDeFuncoes bf = new BancoDeFuncoes();
                                ultimaSequencia = bf.somaPSi(maxSequencia, "1");
                            }
                        }
                    } finally {
                        maxSequenciaPesquisa.close();
                    }
                    insertPSi("salvaDados", new String[]{"sd_controle", "sd_campo1", "sd_campo2", "sd_campo3", "sd_campo4", "sd_campo5", "sd_campo6"},
                            new String[]{identificador, controleProduto, quantidade, valor, ultimaSequencia, combinacaoProduto, descricaoCombinacao});
                }
            } finally {
                produtosLista.close();
            }
        } catch (Throwable erro) {
            throw rethrow$(erro);
        }
    }

    /**
     * METODO QUE RETORNA a próxima sequência do produto no pedido.
     */
    public String ultimaSequenciaPedido(String controlePedido) {
        // The result stays empty only if the cursor returns no rows. For an order with no items it
        // is "1", and a maximum of 7 gives "8".
        String proximaSequencia = "";
        Cursor maxSequenciaPesquisa = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{" MAX(rqp_sequencia) AS rqp_sequencia"}, "rqp_controle=? ", new String[]{controlePedido}, null);
        try {
            if (maxSequenciaPesquisa.getCount() > 0) {
                maxSequenciaPesquisa.moveToFirst();
                String maxSequencia = maxSequenciaPesquisa.getString(maxSequenciaPesquisa.getColumnIndex("rqp_sequencia"));

                if (maxSequencia == null) {
                    proximaSequencia = "1";
                } else {
                    BancoDeFuncoes bf = new BancoDeFuncoes();
                    proximaSequencia = bf.somaPSi(maxSequencia, "1");
                }
            }
        } finally {
            maxSequenciaPesquisa.close();
        }
        return proximaSequencia;
    }
}
